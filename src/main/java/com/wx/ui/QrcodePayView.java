/*
 * Shows a QR code for a pay order and polls the server for its status. The constructor decodes the
 * base64 image, picks the scan caption from the pay type, shows the dialog and schedules
 * pollRunnable 2 seconds out. Each poll queries the pay result by the current user's uid and the
 * cp order id. Statuses 0 and 2 schedule another poll unless the dialog was dismissed, and any
 * other status stops polling and shows the success layout. Closing the dialog removes queued
 * polls, then makes one final query whose outcome goes to the pay listener.
 */
package com.wx.ui;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.api.ApiRequests;
import com.wx.core.base.BaseFragment;
import com.wx.sdk.presenter.CancelCallback;
import com.wx.onekey.SdkController;
import com.wx.presenter.AgreementPresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.model.PayResult;
import com.wx.sdk.utils.ImageUtils;
import com.wx.sdk.utils.LogUtils;

public class QrcodePayView extends BaseFragment<CancelCallback, AgreementPresenter>
        implements CancelCallback, View.OnClickListener  {
    public final String qrcodeBase64;
    public int payType;
    public final String cpOrderId;
    public final String orderId;
    public View closeButton;
    public TextView nameView;
    public ImageView qrcodeImage;
    public View successLayout;
    public View loginButton;
    public String statusText;
    public Handler handler;
    /**
     * Set by dismiss. It is volatile so a poll callback running on another thread sees it. Once it
     * is true, a reply still in flight does not reschedule.
     */
    private volatile boolean dismissed;

    public QrcodePayView(int payType, String orderId, String cpOrderId, String base64) {
        this.payType = payType;
        this.orderId = orderId;
        this.cpOrderId = cpOrderId;
        this.qrcodeBase64 = base64;
        if (this.qrcodeImage != null) {
            this.qrcodeImage.setImageBitmap(ImageUtils.stringtoBitmap(base64));
        }

        if (this.payType == 28) {
            statusText = "微信扫一扫";
        } else if (this.payType == 29) {
            statusText = "支付宝扫一扫";
        } else {
            statusText = "未知";
        }
        if(nameView!=null){
            nameView.setText(statusText);
        }
        show();
        if (handler == null) {
            handler = new Handler();
        }
        // A Handler built with no arguments uses the constructing thread's looper, so each poll
        // starts on that thread. pollRunnable is a field initializer and is already set here.
        handler.postDelayed(pollRunnable, 2000);
    }

    @Override
    public void dismiss() {
        // The flag is set before callbacks are removed, so a reply arriving after the removal
        // still sees it and does not post again.
        dismissed = true;
        if (handler != null && pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);

        }
        super.dismiss();
    }

    @Override
    public CancelCallback getView() {
        return this;
    }

    @Override
    public String getLayoutName() {
        return "p_qrcode_pay";
    }

    @Override
    public AgreementPresenter createPresenter() {
        return new AgreementPresenter();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Both buttons dismiss and then query once more, so the pay listener learns the final
        // state.
        if (viewId == closeButton.getId()) {
            this.dismiss();
            queryPayResult();
        } else if (viewId == loginButton.getId()) {
            this.dismiss();
            queryPayResult();
        }
    }

    @Override
    public void initViews() {
        closeButton = dialog.findView("p_iv_right_close");
        nameView = (TextView) dialog.findView("p_tv_name");
        qrcodeImage = (ImageView) dialog.findView("p_img_qrcode");
        successLayout = dialog.findView("p_ll_success");
        loginButton = dialog.findView("p_bt_login");
    }

    @Override
    public void bindListeners() {
        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onBack() {

    }

    /**
     * A one-shot query. Statuses 0 and 2 go to onPayFailure with the status name, and any other
     * status goes to onPaySuccess. Both calls pass the server order id, not the cp order id used
     * for the query.
     */
    public final void queryPayResult() {

        ApiRequests.queryPayResult(SdkController.getCurrentUser().getUid(), cpOrderId, new PCallBack<PayResult>() {


            @Override
            public void onSuccess(PayResult result) {
                if(0 == result.getPay_status()|| 2 == result.getPay_status()) {
                    LogUtils.d("Point","PayResult_"+result.getStatus_name());
                    PPayListener listener = SdkController.getPayListener();
                    if (listener!= null){
                        listener.onPayFailure(result.getStatus_name(), orderId);
                    }
                }else{
                    LogUtils.d("Point","PayResult_"+"支付成功");
                    PPayListener listener = SdkController.getPayListener();
                    if (listener!= null){
                        listener.onPaySuccess("支付失败",orderId);
                    }
                }
            }
        });
    }

    public Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            ApiRequests.queryPayResult(SdkController.getCurrentUser().getUid(), cpOrderId, new PCallBack<PayResult>() {

                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onSuccess(PayResult result) {
                    // Statuses 0 and 2 count as not paid yet, so another query is posted 2 seconds
                    // later.
                    if(0 == result.getPay_status()|| 2 == result.getPay_status()) {
                        LogUtils.d("Point","PayResult_"+result.getStatus_name()+" "+Thread.currentThread().getName());
                        if (!dismissed) {
                            handler.postDelayed(pollRunnable, 2000);
                        }
                    }else{
                        LogUtils.d("Point","PayResult_"+"支付成功");
                        showSuccessState();
                    }
                }
            });
        }
    };

    /**
     * Removes any queued poll, then hides the QR code, caption and close button and shows the
     * success layout.
     */
    public final void showSuccessState() {
        if (handler != null && pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
        qrcodeImage.setVisibility(View.INVISIBLE);
        nameView.setVisibility(View.INVISIBLE);
        successLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);

    }
}
