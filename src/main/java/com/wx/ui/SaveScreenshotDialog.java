/*
 * Shows a card with an account and password and, once the storage write permission is granted,
 * saves that card as an image. Clicking save asks PPermission for WRITE_EXTERNAL_STORAGE with this
 * dialog as the PermissionGrant, so the result arrives through onPermissionGranted or
 * onPermissionRefuse, and both paths end in dismiss. dismiss notifies any registered
 * PScreenShotUIListener, so the caller hears about the close whether the save ran, was refused, or
 * the user pressed close.
 */
package com.wx.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.core.base.BaseCallback;
import com.wx.core.base.BaseFragment;
import com.wx.core.base.BasePresenter;
import com.wx.onekey.SdkController;
import com.wx.sdk.callback.PScreenShotUIListener;
import com.wx.sdk.utils.PPermission;
import com.wx.sdk.utils.PTools;

public class SaveScreenshotDialog extends BaseFragment implements PPermission.PermissionGrant {

    public PScreenShotUIListener screenShotListener;
    public ImageView closeButton;
    public TextView accountText;
    public TextView passwordText;
    public Button saveButton;
    public String account;
    public String password;


    public void setScreenShotListener(PScreenShotUIListener listener) {
        screenShotListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismiss; setting a listener is optional.
        if (screenShotListener != null){
            screenShotListener.onDismiss();
        }
    }

    /**
     * Stores account and password for the save step; the texts and the hidden close button are
     * applied only if those views already exist when the constructor runs, and hiddenClose uses
     * INVISIBLE, so the button still takes its layout space.
     */
    public SaveScreenshotDialog(String accountStr, String passwordStr, boolean hiddenClose){
        account = accountStr;
        password = passwordStr;
        if (accountText!=null&&passwordText!=null){
            accountText.setText(accountStr);
            passwordText.setText(passwordStr);
        }
        if (closeButton!=null&&hiddenClose){
            closeButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public BaseCallback getView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onPermissionGranted() {
        // Without a dialog there is no view to capture, so it logs, dismisses and returns without
        // saving.
        if (dialog == null){
            Log.i("wx","thisDialog is null.");
            dismiss();
            return;
        }
        View thisView = dialog.findView("p_screenshot_rl");
        // Renders the view with id p_screenshot_rl into a bitmap, which PTools saves with the
        // account string passed alongside it.
        Bitmap bitmap = PTools.createViewBitMap((RelativeLayout)thisView);
        PTools.saveBitmap(SdkController.getActivity(),account,bitmap);
        dismiss();
    }

    @Override
    public void onPermissionRefuse() {
        PTools.showToast(SdkController.getActivity(),"权限被拒绝,保存失败");
        dismiss();
    }

    @Override
    public String getLayoutName() {
        return "p_screenshot_main";
    }

    @Override
    public String getParentLayoutName() {
        return "p_tip_dialog";
    }

    @Override
    public void initViews() {
        closeButton = (ImageView) dialog.findView("p_screenshot_close");
        accountText = (TextView) dialog.findView("p_screenshot_account");
        passwordText = (TextView) dialog.findView("p_screenshot_password");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveButton = (Button) dialog.findView("p_screenshot_button");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPermission.getInstance().requestPermission(SdkController.getActivity(),SaveScreenshotDialog.this, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        });
    }

    @Override
    public void onBack() {

    }

    @Override
    public void bindListeners() {

    }
}
