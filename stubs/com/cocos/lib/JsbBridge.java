package com.cocos.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cocos engine's JsbBridge: the message channel between Java and the game
 * script. There is no script engine in this build, so whatever Java sends to the script is kept
 * in {@link #sent}, and a test or start runner plays the script through {@link #sendToNative}.
 */
public class JsbBridge {
    private static final String TAG = "JsbBridge";

    /** Every message Java sent to the script, oldest first: {arg0, arg1} (arg1 may be null). */
    public static final List<String[]> sent = new CopyOnWriteArrayList<>();

    private static volatile ICallback callback;

    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    public static void sendToScript(String arg0) {
        sendToScript(arg0, null);
    }

    public static void sendToScript(String arg0, String arg1) {
        Log.i(TAG, "sendToScript: " + arg0);
        sent.add(new String[]{arg0, arg1});
    }

    /**
     * Acts as the script: hands the command to the callback Java registered. Returns false, and
     * drops the command, while no callback is registered.
     */
    public static boolean sendToNative(String arg0, String arg1) {
        ICallback cb = callback;
        if (cb == null) {
            Log.w(TAG, "no callback, dropped: " + arg0);
            return false;
        }
        cb.onScript(arg0, arg1);
        return true;
    }
}
