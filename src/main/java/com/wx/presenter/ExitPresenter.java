package com.wx.presenter;

import com.wx.core.base.BasePresenter;
import com.wx.sdk.presenter.ReportCallback;

/**
 * Holds no logic of its own.
 */
public class ExitPresenter extends BasePresenter<ReportCallback> {
}
