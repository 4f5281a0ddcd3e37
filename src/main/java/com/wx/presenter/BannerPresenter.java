/*
 * Presenter typed to NoticeCallback views, adding nothing to its base class.
 */
package com.wx.presenter;

import com.wx.core.base.BasePresenter;
import com.wx.sdk.presenter.NoticeCallback;

public class BannerPresenter extends BasePresenter<NoticeCallback> {
}
