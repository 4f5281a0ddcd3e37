/*
 * Turns resource names into ids at runtime and builds full-screen, centred PBaseDialogs from a
 * layout name and a style name.
 */
package com.selrito.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class PTools {
    /**
     * The name comes first and the resource type ("subfix") second, looked up in the context's own
     * package; Resources.getIdentifier returns 0 when nothing matches.
     */
    public static int getResId(Context context, String subfix, String name) {
        return context.getResources().getIdentifier(name, subfix, context.getPackageName());
    }

    /**
     * Returns a new dialog that is not yet shown and does not close on outside touches; callers
     * fill in its views and call show.
     */
    public static PBaseDialog getThisDialog(Context context, String id, String style) {
        //通过资源装在dialog
        final PBaseDialog dialog = new PBaseDialog(context, PTools.getResId(context, "style", style));
        // Flags are set on the window before setContentView and the layout again after it, so the
        // dialog fills the screen from its first show.
        Window dl = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);

        // 设置窗口的布局样式
        dl.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dl.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lpl = dl.getAttributes();
        dl.setAttributes(lpl);
        //设置View
        dialog.setContentView(PTools.getResId(context, "layout", id));
        dl.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Makes the options-panel drawable fully transparent.
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        dl.setGravity(Gravity.CENTER);
        // Asks for hardware acceleration on the dialog's window.
        dl.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        return dialog;
    }
}
