/*
 * Presenter typed to CancelCallback views, adding nothing to its base class.
 */
package com.wx.presenter;

import com.wx.core.base.BasePresenter;
import com.wx.sdk.presenter.CancelCallback;

public class AgreementPresenter extends BasePresenter<CancelCallback> {
}
