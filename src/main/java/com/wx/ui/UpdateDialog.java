/*
 * Shows an app update prompt, then downloads and installs the new package. The constructor sets up
 * either a forced layout (no cancel button, version shown) or an optional one, and wires the
 * buttons. Confirm asks for storage permission, and the PermissionGrant callbacks either start the
 * download or show a refusal toast. startDownload drives an UpdateDownloader while a
 * NetworkStateReceiver listener restarts the download on reconnect; the updating and disconnected
 * flags, shared by both kinds of callback, decide what the button text shows. The network listener
 * is unregistered after success or failure.
 */
package com.wx.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wx.core.base.BaseCallback;
import com.wx.core.base.BaseFragment;
import com.wx.core.base.BasePresenter;
import com.wx.s.connectivity.NetworkStateReceiver;
import com.wx.onekey.SdkController;
import com.wx.onekey.UpdateDownloader;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.utils.PPermission;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.widget.ProgressButton;

public class UpdateDialog extends BaseFragment implements PPermission.PermissionGrant {

    public String apkUrl;
    public boolean forceUpdate;
    /**
     * Set while the network is down during a download, so progress updates keep moving the bar but
     * leave the "网络已断开" text in place.
     */
    public boolean disconnected;
    /**
     * True from the start of a download until it succeeds or fails; disconnect events are ignored
     * while it is false.
     */
    public boolean updating;

    public UpdateDialog(final String url, boolean force, String version) {
        apkUrl = url;
        forceUpdate = force;
        // Without a dialog there are no views to wire, so only the fields above are set.
        if (dialog == null) {
            return;
        }
        Button negativeBtn = (Button) dialog.findView("wx_update_cancel");
        TextView versionView = (TextView) dialog.findView("wx_update_version");
        if (forceUpdate) {
            negativeBtn.setVisibility(View.GONE);
            versionView.setVisibility(View.VISIBLE);
            versionView.setText(version);
            ((TextView) dialog.findView("wx_update_title")).setText("游戏版本更新");
        } else {
            negativeBtn.setVisibility(View.VISIBLE);
            versionView.setVisibility(View.GONE);
        }
        final Button confirmButton = (Button) dialog.findView("wx_update_confirm");

        negativeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skipping an optional update reports initialization success to the registered
                // init listener, if any, before the dialog closes.
                PInitListener initListener = SdkController.getInitListenerRef();
                if (initListener != null) {
                    initListener.onInitSuccess("初始化成功");
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SdkController.getActivity() == null) {
                    return;
                }
                // The download starts once the storage permission is granted (onPermissionGranted).
                PPermission.getInstance().requestPermission(SdkController.getActivity(), UpdateDialog.this, PPermission.PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    public void onPermissionGranted() {
        // Within this class startDownload is called only from here, so every download, including a
        // retry after failure, goes through the permission request first.
        startDownload();
    }

    @Override
    public void onPermissionRefuse() {
        PTools.showToast(SdkController.getActivity(), "权限被拒绝,更新失败");
    }

    public void startDownload() {
        // The two branches differ only in setup. The optional one hides the cancel button and
        // relabels confirm; the forced one needs a dialog and disables confirm at 0%. Their
        // network and download callbacks are identical.
        if (!forceUpdate) {
            this.updating = true;
            final UpdateDownloader downloader = new UpdateDownloader();
            ((Button) dialog.findView("wx_update_cancel")).setVisibility(View.GONE);
            final Button confirmButton = (Button) dialog.findView("wx_update_confirm");
            confirmButton.setText("开始更新...");
            //网络状态监听(非强制更新)
            NetworkStateReceiver.getInstance().register(SdkController.getActivity(), new NetworkStateReceiver.NetworkStateListener() {
                @Override
                public void onConnected() {
                    // Clearing the flag first lets the next progress callback replace "正在连接..."
                    // with the percentage again.
                    disconnected = false;
                    confirmButton.setText("正在连接...");
                    downloader.restartDownload();
                }

                @Override
                public void onDisconnected() {
                    // Once the download has finished or failed, a later disconnect leaves the
                    // button text alone.
                    if (!updating) {
                        return;
                    }
                    disconnected = true;
                    confirmButton.setText("网络已断开");
                }
            });
            downloader.startDownload(SdkController.getActivity(), apkUrl, new UpdateDownloader.DownloadListener() {
                @Override
                public void onSuccess() {
                    ((ProgressButton) confirmButton).setProgress(100);
                    updating = false;
                    // 下载完毕后，开始安装
                    downloader.installApk(SdkController.getActivity());
                    confirmButton.setText("点击安装");
                    ((ProgressButton) confirmButton).setProgress(0);
                    // Replacing the click listener makes later taps reopen the installer instead
                    // of requesting permission and downloading again.
                    confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            downloader.installApk(SdkController.getActivity());
                        }
                    });
                    // updating is false at this point, so this enables the button; this matters on
                    // the forced path, where the button was disabled.
                    confirmButton.setEnabled(!updating);
                    NetworkStateReceiver.getInstance().unregister(SdkController.getActivity());
                }

                @Override
                public void onProgress(float progress) {
                    // progress is a fraction: 0.376 becomes Math.round(37.6) = 38, shown as "下载中
                    // 38%".
                    if (!disconnected) {
                        confirmButton.setText("下载中 " + Math.round(progress * 100) + "%");
                    }
                    ((ProgressButton) confirmButton).setProgress(Math.round(progress * 100));
                }

                @Override
                public void onFailed() {
                    // The confirm button still has its constructor listener, so tapping
                    // "下载失败,点击重试" goes back through the permission request to a fresh
                    // startDownload.
                    updating = false;
                    confirmButton.setText("下载失败,点击重试");
                    confirmButton.setEnabled(!updating);
                    NetworkStateReceiver.getInstance().unregister(SdkController.getActivity());
                }
            });
        } else if (dialog != null) {
            final Button confirmButton = (Button) dialog.findView("wx_update_confirm");
            this.updating = true;
            // A forced update cannot be skipped. The button stays disabled until onSuccess or
            // onFailed enables it again.
            confirmButton.setEnabled(false);
            confirmButton.setText("下载中 " + 0 + "%");
            final UpdateDownloader downloader = new UpdateDownloader();
            //网络状态监听(强制更新)
            NetworkStateReceiver.getInstance().register(SdkController.getActivity(), new NetworkStateReceiver.NetworkStateListener() {
                @Override
                public void onConnected() {
                    disconnected = false;
                    confirmButton.setText("正在连接...");
                    downloader.restartDownload();
                }

                @Override
                public void onDisconnected() {
                    if (!updating) {
                        return;
                    }
                    disconnected = true;
                    confirmButton.setText("网络已断开");
                }
            });
            downloader.startDownload(SdkController.getActivity(), apkUrl, new UpdateDownloader.DownloadListener() {
                @Override
                public void onProgress(float progress) {
                    if (!disconnected) {
                        confirmButton.setText("下载中 " + Math.round(progress * 100) + "%");
                    }
                    ((ProgressButton) confirmButton).setProgress(Math.round(progress * 100));
                }

                @Override
                public void onSuccess() {
                    ((ProgressButton) confirmButton).setProgress(100);
                    updating = false;
                    // 下载完毕后，开始安装
                    downloader.installApk(SdkController.getActivity());
                    confirmButton.setText("点击安装");
                    ((ProgressButton) confirmButton).setProgress(0);
                    confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            downloader.installApk(SdkController.getActivity());
                        }
                    });
                    confirmButton.setEnabled(!updating);
                    NetworkStateReceiver.getInstance().unregister(SdkController.getActivity());
                }

                @Override
                public void onFailed() {
                    updating = false;
                    confirmButton.setText("下载失败,点击重试");
                    confirmButton.setEnabled(!updating);
                    NetworkStateReceiver.getInstance().unregister(SdkController.getActivity());
                }
            });
        }
    }

    @Override
    public String getLayoutName() {
        return "p_update_main";
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        // This dialog uses no presenter or view callback; both factories return null.
        return null;
    }

    @Override
    public BaseCallback getView() {
        return null;
    }
}
