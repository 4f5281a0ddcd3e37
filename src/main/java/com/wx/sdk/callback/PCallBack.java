/*
 * Base HTTP callback that wraps each request in shared UI handling. onRequestBefore shows a
 * loading view on SdkController's activity and onComplete dismisses it. onFailure shows the
 * server's message, and onError shows a network-error toast. The type T and the remaining handlers
 * are left to subclasses.
 */
package com.wx.sdk.callback;

import android.widget.Toast;

import com.wx.onekey.SdkController;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;
import okhttp3.Request;

public abstract class PCallBack<T> extends PHttpCallback<T> {
    public static final String TAG = "PCallBack";
    public static final int SESSION_TIMEOUT = 1110;//session失效
    public PAlertManager pAlertManager = null;

    @Override
    public void onRequestBefore() {
        // A new manager is made for each request; onComplete dismisses it and clears the field, so
        // the field is null between requests.
        pAlertManager = new PAlertManager();
        pAlertManager.showLoadingView(SdkController.getActivity(),"加载中...");
    }

    @Override
    public void onComplete() {
        if (pAlertManager != null) {
            pAlertManager.dissmissLoadingView();
            pAlertManager = null;
        }
    }

    @Override
    public void onFailure(HttpStatus status) {
        if (status != null) {
            // Any exception while reading status.getData() or showing the message is printed and
            // swallowed, so the user sees nothing.
            try {
                String msg = status.getData().getMsg();
                boolean longmsg = status.getData().getLongmsg();
                int errorcode = status.getData().getErrorcode();
                LogUtils.e(TAG, "errorcode:" + errorcode + ";msg:" + msg);
                // Long messages and error codes of 4000 and above go to a dialog with an OK
                // button, and the rest go to a short toast. For example, errorcode 1110 with
                // longmsg false gives a toast, while 4001 gives a dialog.
                if (longmsg || errorcode >= 4000) {
                    PAlertManager.showMessageOK(SdkController.getActivity(),msg,null);
                } else {
                    Toast.makeText(SdkController.getActivity(),msg,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(final Request request, final Exception e) {
        if(e!=null){
            LogUtils.d(TAG,e.getMessage()+"当前网络异常,请检查网络设置");
        }
        // The toast is shown whether or not e is null; only the log line depends on it.
        PTools.showToast(SdkController.getActivity(),"当前网络异常,请检查网络设置");
    }

}
