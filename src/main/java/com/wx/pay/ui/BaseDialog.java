/*
 * Base for dialogs built from a named layout: the constructor gets the Dialog through ResTools
 * using getLayoutName, then calls initViews. Subclass overrides therefore run before the subclass
 * constructor body and its field initializers.
 */
package com.wx.pay.ui;

import android.app.Activity;
import android.app.Dialog;

import com.wx.common.tools.ResTools;

/**
 * 基本的Dialog类
 */
public abstract class BaseDialog {


    public Activity activity;

    public Dialog dialog;


    public BaseDialog(Activity activity) {
        this.activity = activity;
        this.dialog = ResTools.getDialog(activity, getLayoutName(), "");
        initViews();
    }


    public abstract void initViews();


    public abstract String getLayoutName();


    public void dismiss() {

        try {
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the field makes later show2 or dismiss calls do nothing.
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    public void show2() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
