package com.cocos.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos engine's CocosActivity: the game's activity base class. The engine's
 * native library and GL surface are not part of this build, so it is a plain Activity and loads
 * nothing.
 */
public class CocosActivity extends Activity {
}
