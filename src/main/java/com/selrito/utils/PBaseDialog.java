/*
 * A Dialog that finds its views by resource name instead of id, ignores the back key, and hides
 * the system bars each time it is shown. The context it keeps serves only to turn names into ids
 * through PTools.getResId.
 */
package com.selrito.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

public class PBaseDialog extends Dialog {
    private Context context;

    public PBaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected PBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public PBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The first back press is consumed without calling super, so back never cancels the dialog;
     * held repeats and other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The name is looked up as an "id" resource in the app's package. The cast to T is unchecked,
     * so a type mismatch fails at the caller's assignment.
     */
    public <T extends View> T PFindViewById(String id) {
        return super.findViewById(PTools.getResId(context, "id", id));
    }

    /** The name the com.wx pages use for {@link #PFindViewById(String)}. */
    public <T extends View> T findView(String id) {
        return PFindViewById(id);
    }

    /** The name the com.wx dialogs use for {@link #PFindViewById(String)}. */
    public <T extends View> T findViewByName(String id) {
        return PFindViewById(id);
    }

    /**
     * The system bars are hidden after super.show, when the window's decor view exists; this runs
     * again on every show.
     */
    @Override
    public void show() {
        super.show();
        hideBottomUIMenu();
    }

    //防止虚拟按键遮挡（较低版本）
    private void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
