package com.wx.presenter;

import com.wx.core.base.BasePresenter;
import com.wx.sdk.presenter.ShareCallback;

/**
 * Holds no logic of its own.
 */
public class CaptchaPresenter extends BasePresenter<ShareCallback> {
}
