package com.lidroid.xutils.bitmap;

/**
 * Stand-in for xUtils 2's BitmapDisplayConfig: how a loaded bitmap is shown. This stand-in has
 * no display options; the config only goes along to the load callback.
 */
public class BitmapDisplayConfig {
}
