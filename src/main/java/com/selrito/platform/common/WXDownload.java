/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads directory
 * and installs it when the download finishes. downloadAPK stores the file name, listener and
 * target path, queues the request and registers a receiver for download-complete broadcasts; the
 * receiver then looks up the stored downloadId to tell success from failure. On success the
 * listener is notified and an install intent is started for the saved path. On failure the
 * listener is notified, a toast is shown and the receiver is unregistered. All state lives in
 * instance fields, so a second download on the same object replaces the tracked id and path.
 */
package com.selrito.platform.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selrito.platform.callback.WXDownloadListener;

import java.io.File;

/**
 * 使用系统下载APK
 */
public class WXDownload {

    private Context mContext;
    private DownloadManager downloadManager;
    /**
     * The id returned by enqueue; checkStatus filters on it, because the completion broadcast
     * arrives for any download.
     */
    private long downloadId;
    /**
     * Absolute path of the destination file, read later by installAPK and setPermission.
     */
    private String pathstr;
    private String name;
    private WXDownloadListener<String> listener;


    public WXDownload(Context context) {
        this.mContext = context;
    }

    /**
     * 下载apk
     */
    public void downloadAPK(String url, String name, WXDownloadListener<String> listener) {

        this.name = name;
        this.listener = listener;

        DownloadManager.Request request =
                new DownloadManager.Request(Uri.parse(url));
        // 设置是否允许漫游网络，默认是"允许"状态，我们应该在选择不允许，提示用户
        request.setAllowedOverRoaming(false);
        //在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.setTitle("游戏更新");
        request.setDescription("新版本下载中...");
        request.setVisibleInDownloadsUi(true);
        //指定下载路径和下载文件名
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        request.setDestinationUri(Uri.fromFile(file));
        pathstr = file.getAbsolutePath();
        // The manager is fetched once and then reused; checkStatus depends on it having been set
        // here.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        //获取下载任务id
        if (downloadManager != null) {
            // enqueue returns the id that is used later to find this download's row.
            downloadId = downloadManager.enqueue(request);
        }
        {
            //自定义广播过滤下载完成通知
            mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Runs for every ACTION_DOWNLOAD_COMPLETE broadcast once downloadAPK has registered it, and
     * hands the work to checkStatus.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    /**
     * Looks up the row for downloadId and acts on its status column; paused, pending and running
     * do nothing, so only the successful and failed states lead to callbacks.
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // moveToFirst returns false when no row matches the id, and then nothing is reported.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成安装APK
                    if (listener != null) {
                        listener.onSuccess("下载成功");
                    }
                    // Installation runs after the listener is notified and uses the path stored
                    // when the download was queued.
                    installAPK();
                    cursor.close();
                    break;
                case DownloadManager.STATUS_FAILED:
                    if (listener != null) {
                        listener.onFailure("下载失败请重试");
                    }
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    cursor.close();
                    // On failure the receiver is removed, so later completion broadcasts no longer
                    // reach this object.
                    mContext.unregisterReceiver(receiver);
                    break;
            }
        }
    }

    /**
     * 下载到本地后执行安装
     */
    private void installAPK() {

        // The file's permissions are widened before it is handed to the installer.
        setPermission(pathstr);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because startActivity may be called from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0 权限适配
            File apkFile = new File(pathstr);
            Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".PWXFileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(pathstr)),
                    "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * 设置 apk 文件权限
     *
     * @param str
     */
    private void setPermission(String str) {

        File apkFile = new File(str);
        try {
            // Makes the file readable by everyone, takes write access away from everyone, then
            // gives write access back to the owner only; the boolean results are ignored.
            apkFile.setReadable(true, false);
            apkFile.setWritable(false, false);
            apkFile.setWritable(true, true);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
