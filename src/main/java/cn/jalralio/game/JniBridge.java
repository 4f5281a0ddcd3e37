/*
 * Static entry points that hand app state to callers. They include plain getters over
 * GlobalVariables and Build.VERSION, and setters for the review flag and asset version. The
 * clipboard and toast helpers hop onto the UI thread of the activity stored in
 * GlobalVariables.gameActivity. Values read here are only as current as the last write by
 * GameApplication or by these setters.
 */
package cn.jalralio.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Objects;

public class JniBridge {

    public static String getDeviceId() {
        return GlobalVariables.deviceId;
    }

    public static String getPackageName() {
        return GlobalVariables.packageName;
    }

    public static String getVersionName() {
        return GlobalVariables.versionName;
    }

    public static long getVersionCode() {
        return GlobalVariables.versionCode;
    }


    public static boolean getIsDebuggable() {
        return GlobalVariables.isDebuggable;
    }

    public static boolean getIsInReview() {
        return GlobalVariables.isInReview;
    }

    public static void setIsInReview(boolean value) {
        GlobalVariables.isInReview = value;
    }

    public static int getAssetVersion() {
        return GlobalVariables.assetVersion;
    }

    public static void setAssetVersion(int assetVersion) {
        GlobalVariables.assetVersion = assetVersion;
    }

    public static int getOsVersionNumber() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getOsVersionString() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static void copyTextToClipboard(final String text, final String toast) {
        // A null gameActivity throws inside this outer try and is only logged, so nothing is
        // copied.
        try {
            Objects.requireNonNull(GlobalVariables.gameActivity).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        ClipboardManager clipboardManager = (ClipboardManager) Objects.requireNonNull(GlobalVariables.application).getSystemService(Context.CLIPBOARD_SERVICE);
                        // Text is trimmed before copying, so "  abc " lands as "abc"; a null text
                        // throws inside the runnable and is logged.
                        ClipData clip = ClipData.newPlainText("simple text", text.trim());

                        clipboardManager.setPrimaryClip(clip);
                        // The toast is shown, centered, only when a non-null toast text is given.
                        if(toast != null){
                            Toast toastView = Toast.makeText(GlobalVariables.application, toast, Toast.LENGTH_SHORT);
                            toastView.setGravity(Gravity.CENTER, 0, 0);
                            toastView.show();
                        }
                    } catch (Exception e) {
                        Log.e("copyTextToClipboard", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("copyTextToClipboard", e.getMessage());
        }
    }

    public static void showToast(final String text) {
        // With no outer try here, a null gameActivity throws NullPointerException to the caller; a
        // null text shows nothing.
        Objects.requireNonNull(GlobalVariables.gameActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(text != null){
                        Toast toastView = Toast.makeText(GlobalVariables.application, text, Toast.LENGTH_LONG);
                        toastView.setGravity(Gravity.CENTER, 0, 0);
                        toastView.show();
                    }
                } catch (Exception e) {
                    Log.e("showToast", e.getMessage());
                }
            }
        });
    }

    public static int getGamePlatformId() {
        return 100;
    }

}
