/*
 * Static helpers for the SDK's screens and data: saving a bitmap to the app's picture folder and
 * the system gallery, rendering a view to a bitmap, and building full-screen dialogs and overlay
 * window parameters. Several helpers look up styles and layouts by name through getResId, so the
 * host package must contain those resources. Others read the app's version code and manifest
 * meta-data, check phone and mail input with regular expressions, and build a query URL from a
 * map. The methods share no state, but getLayoutParams depends on SdkController.getActivity()
 * returning a usable Activity.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wx.onekey.SdkController;
import com.selrito.utils.PBaseDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PTools {

    /**
     * Checks only external storage Pictures/Screenshots, e.g. "abc" becomes
     * .../Pictures/Screenshots/abc.jpeg, not the app folder where saveBitmap writes.
     */
    public static boolean checkScreenShot(String bitName){
        String path = Environment.getExternalStorageDirectory().getPath()+"/Pictures/Screenshots/" + bitName + ".jpeg";
        File file = new File(path);
        return file.exists();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, usually the main thread; the work itself runs on a new thread.
     */
    public static void saveBitmap(Context mContext, String bitName, Bitmap image){
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 0, success, shows a toast; the failure message 1 is received and
                // ignored.
                if ( msg.what == 0 ) {
                    showToast(mContext, "账号,密码已保存至相册");
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //保存的地址
                    String savePath = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";

                    File filePic;
                    File appDir = new File(savePath);
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    String fileName = bitName + ".jpeg";
                    filePic = new File(savePath + fileName);
                    // createNewFile just returns false when the file exists; the stream below then
                    // overwrites it.
                    filePic.createNewFile();
                    FileOutputStream fos = new FileOutputStream(filePic);
                    // JPEG at quality 80, written to the app-specific pictures folder.
                    image.compress(Bitmap.CompressFormat.JPEG, 80, fos);

                    fos.flush();
                    fos.close();
                    try {
                        // Copies the saved file into the MediaStore gallery; a
                        // FileNotFoundException here is only logged, so the broadcast and success
                        // toast still happen.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), filePic.getAbsolutePath(), fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 最后通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filePic));
                    // Restricts the scan broadcast to receivers in this app's own package.
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while writing reports 1, which shows nothing.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }


    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the integer versionCode as a decimal string, e.g. 12 becomes "12", or "" if the
     * package is not found.
     */
    public static String getVersionCode(Context context) {

        String versionCode = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void load(WebView wv, String url) {
        wv.loadUrl(url);
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists, and callers pass that
     * 0 on unchanged.
     */
    public static int getResId(Context context, String resType, String name) {
        return context.getResources().getIdentifier(name, resType, context.getPackageName());
    }

    public static String getSimpleDateFormat( ) {
        // DEFAULT date style in the device's default locale, so the text differs from device to
        // device.
        DateFormat df = SimpleDateFormat.getDateInstance();
        return df.format(System.currentTimeMillis());
    }

    public static WindowManager.LayoutParams getLayoutParams( ) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keys stay with the app and touches outside the
        // window pass through to what is behind it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Top-left gravity makes any x and y offsets count from the screen's top-left corner.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The window animation is the style named p_auto_anim, resolved against
        // SdkController.getActivity(), which must not be null.
        lp.windowAnimations = PTools.getResId(SdkController.getActivity(), "style", "p_auto_anim");

        return lp;
    }

    public static boolean checkPhoneNumber(String number) {
        // Whole string must be 1 followed by exactly ten digits: "13800000000" matches,
        // "+8613800000000" does not; a null number throws a NullPointerException.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    public static boolean checkMailBox(String mailbox) {
        Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
        Matcher matcher = pattern.matcher(mailbox);
        return matcher.matches();
    }

    public static Bitmap createViewBitMap(View view) {
        // The view must already have a nonzero width and height, since createBitmap rejects 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        // White is painted first, so transparent parts of the view come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static PBaseDialog getThisDialog(Context mContext, String layoutName, String styleName) {
        // A missing style name gives resource id 0. The dialog is returned unshown, and the caller
        // must call show().
        PBaseDialog dialog = new PBaseDialog(mContext, getResId(mContext, "style", styleName));
        Window dialogWindow = dialog.getWindow();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);// 点击外部区域不关闭
        // Full-screen flag hides the status bar over the dialog.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setAttributes(dialogWindow.getAttributes());
        dialog.setContentView(PTools.getResId(mContext, "layout",layoutName));
        // setContentView resets a floating window to wrap its content, so the layout is set again.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setFeatureDrawableAlpha(0, 0);
        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        return dialog;
    }

    /**
     * Returns a {@link Bundle} object for the given application's {@link
     * ApplicationInfo#metaData meta-data}
     */
    @Nullable
    public static Bundle getMetaDataBundle(@NonNull Context context) {
        try {
            // metaData is null when the manifest declares none, so null means either no meta-data
            // or a package-lookup failure.
            return context.getPackageManager()
                    .getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends each entry as k=v with the value URL-encoded in UTF-8, keys as given, in the map's
     * iteration order; e.g. "u" with {a:"x y"} gives "u?a=x+y", and an empty map gives "u?".
     */
    public static String getLink(String url, Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (String k : map.keySet()) {
            sb.append("&").append(k).append("=");
            try {
                sb.append(URLEncoder.encode(map.get(k), "utf-8"));
            } catch (Exception e) {
                // A null value makes the encoder throw, so that key is left with an empty value,
                // e.g. "k=".
                sb.append("");
            }
        }
        // Drop the leading "&" when there is at least one parameter
        return url + "?" + (sb.length() > 0 ? sb.substring(1) : "");
    }
}
