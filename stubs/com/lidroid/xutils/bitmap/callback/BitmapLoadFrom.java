package com.lidroid.xutils.bitmap.callback;

/**
 * Stand-in for xUtils 2's BitmapLoadFrom: where a bitmap was loaded from. This stand-in keeps no
 * cache, so every bitmap comes from its URI.
 */
public enum BitmapLoadFrom {
    /**
     * xUtils also has MEMORY_CACHE and DISK_CACHE.
     */
    URI
}
