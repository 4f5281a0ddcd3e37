/*
 * Looks up resource ids by name at runtime and builds full-screen dialogs from layouts found by
 * name. Every id lookup asks the context's Resources for the name within the app's own package,
 * and Android returns 0 when no resource matches. getDialog combines these lookups: the style and
 * layout are both resolved by name before use.
 */
package com.wx.common.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class ResTools {
    /**
     * Returns 0 if no anim resource with this name exists in the app package; the other getters
     * share this rule for their types.
     */
    public static int getAnimId(Context context, String str) {
        return context.getResources().getIdentifier(str, "anim", context.getPackageName());
    }

    public static int getArrayId(Context context, String str) {
        return context.getResources().getIdentifier(str, "array", context.getPackageName());
    }

    public static int getAttrId(Context context, String str) {
        return context.getResources().getIdentifier(str, "attr", context.getPackageName());
    }

    public static int getColorId(Context context, String str) {
        return context.getResources().getIdentifier(str, "color", context.getPackageName());
    }

    public static int getDrawableId(Context context, String str) {
        return context.getResources().getIdentifier(str, "drawable", context.getPackageName());
    }

    public static int getId(Context context, String str) {
        return context.getResources().getIdentifier(str, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String str) {
        return context.getResources().getIdentifier(str, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String str) {
        return context.getResources().getIdentifier(str, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String str) {
        return context.getResources().getIdentifier(str, "style", context.getPackageName());
    }

    public static Dialog getDialog(Activity activity, String layout, String style) {
        Dialog dialog;
        // A null or empty style falls back to the default dialog theme, while a style name that
        // isn't found resolves to id 0.
        if (TextUtils.isEmpty(style)) {
            dialog = new Dialog(activity );
        } else {
            dialog = new Dialog(activity , getStyleId(activity , style));
        }
        Window dialogWindow = dialog.getWindow();
        // Android requires the title feature to be requested before setContentView, so this must
        // stay ahead of the layout call further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        dialogWindow.setGravity(Gravity.CENTER);
        //全屏
        dialogWindow.setLayout(-1, -1);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.setContentView(getLayoutId(activity , layout));
        dialog.setFeatureDrawableAlpha(0, 0);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes each back key event with repeat count 0, so pressing back never
                // dismisses the dialog; with outside touches also disabled, the code must close it
                // explicitly.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

}
