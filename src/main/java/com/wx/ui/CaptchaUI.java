/*
 * Image captcha page shown in the tip-dialog frame. A generated bitmap is shown, the typed answer
 * is checked against CaptchaUtils, and the result goes to the listener set with
 * setCaptchaListener. An empty answer is rejected, a wrong answer redraws the image, and success
 * or back both close the page. There is no presenter or view callback.
 */
package com.wx.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wx.core.base.BaseCallback;
import com.wx.core.base.BaseFragment;
import com.wx.core.base.BasePresenter;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.utils.CaptchaUtils;

/**
 * 输入正确验证码
 */
public class CaptchaUI extends BaseFragment implements View.OnClickListener {

    public View backView;
    public ImageView captchaImage;
    public EditText resultInput;
    public View okButton;

    /**
     * Receives true on a correct answer and false when the page is backed out of. It stays null
     * until setCaptchaListener is called.
     */
    public PCaptchaResultListener resultListener;

    //设置输入验证监听器
    public void setCaptchaListener(PCaptchaResultListener listener){
        // Replaces any earlier listener. Null simply means results are not reported.
        this.resultListener = listener;
    }

    @Override
    public void onBack() {}

    @Override
    public String getLayoutName() {
        return "p_ui_captcha";
    }

    @Override
    public String getParentLayoutName() {
        // Uses the tip-dialog frame as parent instead of the default one.
        return "p_tip_dialog";
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == backView.getId()) {
            // The page is dismissed before the failure is reported, so the listener runs after
            // this page has closed.
            dismiss();
            if (resultListener != null){
                resultListener.onResultCallback(false,"\u53d6\u6d88");
            }
        } else if (viewId == okButton.getId()) {
            String result = resultInput.getText().toString().trim();
            // An empty or all-blank answer shows a toast and leaves the image unchanged.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(dialog.getContext(), "\u4e0d\u80fd\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!CaptchaUtils.getInstance().checkCode(result)) {
                    Toast.makeText(dialog.getContext(),"\u9a8c\u8bc1\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u9a8c\u8bc1",Toast.LENGTH_SHORT).show();
                    // After a wrong answer, a new image is drawn and the input is cleared, so the
                    // next attempt is checked against the new picture.
                    captchaImage.setImageBitmap(CaptchaUtils.getInstance().createBitmap());
                    resultInput.setText("");
                    return;
                }
            }
            // Dismissal and the success report both happen only when a listener is set. With no
            // listener, a correct answer leaves the page open.
            if (resultListener != null){
                dismiss();
                resultListener.onResultCallback(true,"\u6210\u529f");
            }
        } else if (viewId == captchaImage.getId()){
            // Tapping the image draws a new one.
            captchaImage.setImageBitmap(CaptchaUtils.getInstance().createBitmap());
        }
    }

    @Override
    public void bindListeners() {
        backView.setOnClickListener(this);
        resultInput.setOnClickListener(this);
        okButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        backView = dialog.findView("p_title_back");
        captchaImage = (ImageView) dialog.findView("p_iv_captcha");
        // An image is drawn as soon as the views are found, so a picture is on screen before the
        // first check.
        captchaImage.setImageBitmap(CaptchaUtils.getInstance().createBitmap());
        resultInput = (EditText) dialog.findView("p_et_result");
        okButton = dialog.findView("p_bt_ok");
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseCallback getView() {
        return null;
    }
}
