/*
 * Starts payments for the PayResultCallback view: createPayOrder asks the server for a pay URL for
 * a product code and access token, and requestQrcodePay fetches a signed QR-code payment from a
 * given URL. Both stamp the product code onto the result as its order id before handing it to the
 * view.
 */
package com.wx.presenter;

import android.text.TextUtils;

import com.wx.api.ApiRequests;
import com.wx.core.base.BasePresenter;
import com.wx.sdk.presenter.PayResultCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.PayResult;
import com.wx.sdk.model.QrcodePayResult;
import com.wx.sdk.utils.LogUtils;

public class PayPresenter extends BasePresenter<PayResultCallback> {

    /**
     * 创建支付链接
     *
     * @param productCode 商品码
     * @param accessToken access_token
     */
    public void createPayOrder(final String productCode, String accessToken) {
        if (getView() == null) {
            return;
        }
        // Missing input ends the flow at once through onPayDone instead of sending a request.
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(accessToken)) {
            getView().onPayDone();
            return;
        }
        LogUtils.d("Point", "Create url start");

        ApiRequests.getPayUrl(productCode, accessToken, new PCallBack<PayResult>() {
            @Override
            public void onSuccess(final PayResult payResult) {
                if (getView() == null) {
                    return;
                }
                // The product code is stored as order id on the result; a null result ends the flow through onPayDone.
                if (payResult == null) {
                    getView().onPayDone();
                    return;
                }
                payResult.setOrder_id(productCode);
                getView().onPayResult(payResult);
            }
        });
    }

    /**
     * 创建二维码支付
     * @param url        请求地址
     */
    public void requestQrcodePay(String url,final String productCode){
        if (getView() == null) {
            return;
        }
        // An empty URL returns without telling the view, unlike the empty-input case of
        // createPayOrder.
        if ( TextUtils.isEmpty(url)) {
            return;
        }
        LogUtils.d("Point", "Create url start");

        ApiRequests.fetchSigned(url, new PCallBack<QrcodePayResult>() {
            @Override
            public void onSuccess(final QrcodePayResult payResult) {
                // A null QR result is dropped without notifying the view, so no onPayDone follows.
                if (getView() == null || payResult == null) {
                    return;
                }
                payResult.setOrder_id(productCode);
                getView().onQrcodePayResult(payResult);
            }
        });
    }

}
