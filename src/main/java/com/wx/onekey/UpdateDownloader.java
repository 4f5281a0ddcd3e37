/*
 * Downloads an update APK into the app's external downloads folder and can launch the system
 * installer for it. startDownload runs a DownloadTask that fetches the file in five ranged HTTP
 * requests, each one fifth of the Content-Length. After each request, onPostExecute compares the
 * file length with the fifth boundaries, stores the next start in resumePoint and launches a fresh
 * task, reporting success once the length equals the whole size. Progress and the result go to the
 * DownloadListener. A separate path reacts to the system DownloadManager completion broadcast for
 * downloadId by reporting the result, installing the APK and releasing the executor, handler and
 * observer.
 */
package com.wx.onekey;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.wx.sdk.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ScheduledExecutorService;

/**
 * apk下载器
 */
public class UpdateDownloader {
    public DownloadManager downloadManager;
    public long downloadId;
    public DownloadListener listener;
    /**
     * Static, so startDownload on any instance replaces the file name that every instance uses to
     * build its path.
     */
    public static String apkName = "更新包.apk";

    public File downloadDir;

    public RandomAccessFile outputFile;
    public ScheduledExecutorService executor;
    public DownloadTask downloadTask;

    /**
     * Each run fetches one segment. It returns -1 on any exception and null otherwise, which
     * onPostExecute uses to choose between failure and the length check.
     */
    public class DownloadTask extends AsyncTask<String, Integer, Integer> {
        @Override
        public Integer doInBackground(String... strings) {
            String urlString = strings[0];
            try {
                // 获取下载链接
                URL url = new URL(urlString);

                // 获取连接对象
                URLConnection connection = url.openConnection();

                // 获取输入流长度
                totalSize = connection.getContentLength();

                // 判断是否能获取文件大小
                if (totalSize <= 0) {
                    // getContentLength gives -1 when the server sends no length, so the download
                    // fails through the catch block and onFailed.
                    throw new RuntimeException("无法获知文件大小 ");
                }

                long startTime = System.currentTimeMillis();
                LogUtils.i("DOWNLOAD", "startTime=" + startTime);

                // 获取apk名字
                urlString.substring(urlString.lastIndexOf("/") + 1);


                // 表示下载到的文件字节数
                downloadedBytes = 0;


                // 获取下载连接
                URL url1 = new URL(urlString);
                // The first connection has already connected while supplying the length, and
                // request properties cannot be set on a connected URLConnection, so the ranged
                // request needs a new connection.
                URLConnection connection1 = url1.openConnection();

                // 判断该文件是否被下载
                File file = new File(downloadDir, apkName);

                // 文件已存在,检查下载进度
                if (file.exists()) {
                    // Segments use integer fifths, and the last one runs to the final byte so the
                    // remainder is included. Example: a totalSize of 1003 gives ranges 0-199,
                    // 200-399, 400-599, 600-799 and 800-1002.
                    if (resumePoint == totalSize / 5) {
                        downloadedBytes = resumePoint;
                        connection1.setRequestProperty("Range", "bytes=" + totalSize / 5 + "-" + (totalSize / 5 * 2 - 1));
                    } else if (resumePoint == (totalSize / 5) * 2) {
                        downloadedBytes = resumePoint;
                        connection1.setRequestProperty("Range", "bytes=" + totalSize / 5 * 2 + "-" + (totalSize / 5 * 3 - 1));
                    } else if (resumePoint == (totalSize / 5) * 3) {
                        downloadedBytes = resumePoint;
                        connection1.setRequestProperty("Range", "bytes=" + totalSize / 5 * 3 + "-" + (totalSize / 5 * 4 - 1));
                    } else if (resumePoint == (totalSize / 5) * 4) {
                        downloadedBytes = resumePoint;
                        connection1.setRequestProperty("Range", "bytes=" + totalSize / 5 * 4 + "-" + (totalSize - 1));
                    } else {
                        // A resumePoint that is not an exact boundary cannot be matched to a
                        // segment, so the file is removed and fetching restarts at byte 0.
                        file.delete();
                        connection1.setRequestProperty("Range", "bytes=" + 0 + "-" + (totalSize / 5 - 1));
                    }

                } else {//没有下载
                    connection1.setRequestProperty("Range", "bytes=" + 0 + "-" + (totalSize / 5 - 1));
                }

                // The file is opened read-write without truncation, and the write position is set
                // to downloadedBytes, so each segment lands at its own offset after the earlier
                // bytes.
                connection1.connect();
                // 向指定的文件中写入数据
                outputFile = new RandomAccessFile(file, "rw");

                // 跳过已下载的部分（如果有）
                outputFile.seek(downloadedBytes);
                InputStream inputStream = connection1.getInputStream();


                if (inputStream == null) {
                    throw new RuntimeException("stream is null");
                }

                float old_progress2 = 0;
                byte[] buffer = new byte[1024];

                while (true) {
                    int len = inputStream.read(buffer);
                    if (len == -1) {
                        long l = System.currentTimeMillis();
                        long t = l - startTime;
                        LogUtils.i("DOWNLOAD", "download success");
                        LogUtils.i("DOWNLOAD", "totalTime=" + t);
                        break;
                    }
                    outputFile.write(buffer, 0, len);
                    downloadedBytes += len;

                    // The percent is the integer division of bytes times 100 by totalSize, and it
                    // is published each time it rises by a whole point. Example: 210 of 1003 bytes
                    // gives 20. old_progress2 starts at 0 in every task while downloadedBytes
                    // starts at resumePoint, so a later segment publishes on its first chunk.
                    if ((float) ((downloadedBytes * 100) / totalSize) > (old_progress2 + 0.5)) {
                        old_progress2 = (float) ((downloadedBytes * 100) / totalSize);
                        publishProgress(Long.valueOf((downloadedBytes * 100) / totalSize).intValue());
                    }
                }

                inputStream.close();
            } catch (Exception e) {
                LogUtils.e("DOWNLOAD", "error: " + e.getMessage());
                return -1;
            }


            // null marks success; onPostExecute then decides from the file length whether another
            // segment is needed.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            if (null != listener) {
                // values[0] is a whole percent, so the listener gets a fraction from 0 to 1.
                listener.onProgress((float) values[0] / 100f);
            }
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Integer integer) {
            if (integer != null && integer < 0) {
                if (null != listener) {
                    listener.onFailed();
                }
                super.onPostExecute(integer);
                return;
            }
            // 检查是否完成下载
            File file = new File(downloadDir, apkName);

            if (totalSize != 0) {

                // Runs on the main thread after each segment. A file length matching a boundary
                // sets resumePoint to that boundary and starts the next task. Example with 1003
                // bytes: a 200-byte file sets resumePoint to 200, and a 1003-byte file resets it
                // to 0 and reports success. Any other length triggers no further callback.
                if ((totalSize / 5) == file.length()) {
                    resumePoint = totalSize / 5;
                    restartDownload();

                } else if ((totalSize / 5) * 2 == file.length()) {
                    resumePoint = (totalSize / 5) * 2;
                    restartDownload();

                } else if ((totalSize / 5) * 3 == file.length()) {
                    resumePoint = (totalSize / 5) * 3;
                    restartDownload();

                } else if ((totalSize / 5) * 4 == file.length()) {
                    resumePoint = (totalSize / 5) * 4;
                    restartDownload();

                } else if (totalSize == file.length()) {
                    resumePoint = 0;
                    if (null != listener) {
                        listener.onSuccess();
                    }

                }

            }


            super.onPostExecute(integer);
        }
    }

    public CompletionObserver observer;

    public class CompletionObserver extends ContentObserver {
        protected CompletionObserver() {
            // Passing a null Handler means change callbacks are not posted through a Handler.
            super(null);
        }
    }


    /**
     * Does nothing if no observer was created.
     */
    public final void unregisterObserver(Context context) {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * 检测下载状态
     */
    public final void checkDownloadStatus(Context context) {
        // Looks up the system download by downloadId. Statuses other than successful or failed
        // pass through with no callback, and the cursor is closed after either branch.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL://下载完成
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    //自动安装
                    installApk(context);
                    // The receiver is unregistered only after a final status. It must have been
                    // registered on this same context beforehand, or unregisterReceiver throws
                    // IllegalArgumentException.
                    context.unregisterReceiver(receiver);
                    break;
                case DownloadManager.STATUS_FAILED://下载失败
                    if (listener != null) {
                        listener.onFailed();
                    }
                    Toast.makeText(context, "下载失败,请重新重新下载", Toast.LENGTH_SHORT).show();
                    context.unregisterReceiver(receiver);
                    break;
            }
        }
        cursor.close();
    }

    /**
     * 安装apk
     * @param context
     */
    public void installApk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        File apkFile = new File(downloadDir, apkName);
        // NEW_TASK is needed when the context is not an Activity, because starting an activity
        // from such a context otherwise throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //android 7.0以上为新的API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0, passing a file URI to another app throws FileUriExposedException,
            // so a FileProvider content URI with a read grant is used instead. The authority must
            // match a provider declared in the manifest.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".PWXFileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);

    }

    /**
     * 释放资源
     */
    public final void releaseResources(Context context) {
        // Shuts down the executor only if it exists and is still running.
        // removeCallbacksAndMessages with null clears every pending progress message.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null); // 清除所有消息
        }

        unregisterObserver(context);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any download-complete broadcast triggers the check, because checkDownloadStatus does
            // its own filtering by downloadId.
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                checkDownloadStatus(context);
                releaseResources(context);
            }
        }
    };

    public interface DownloadListener {
        void onProgress(float progress);

        void onSuccess();

        void onFailed();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * object must be created on a thread with a Looper.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Expects what equal to 1, with arg1 as the amount done and arg2 as the total; a total
            // of zero or less is ignored, which avoids dividing by zero.
            if (null != listener && 1 == msg.what) {
                if (msg.arg1 >= 0 && msg.arg2 > 0) {
                    listener.onProgress((float) msg.arg1 / (float) msg.arg2);
                }
            }
        }
    };

    /*
     * 判断 apk名字
     * 路径
     * 名字
     * !exist   -> 下载
     * exist    -> 继续or重新下载
     * 下载时监听返回 （改变UI样式）
     * 下载结束
     * 自动安装
     * */
    public long downloadedBytes = 0;
    /**
     * Content-Length from the latest task, kept across tasks so onPostExecute can compute the
     * boundaries; it is an int because getContentLength returns one.
     */
    public int totalSize = 0;
    public String url = "";
    /**
     * Byte offset where the next segment starts. onPostExecute writes it and the next
     * doInBackground reads it, accepting only exact fifth boundaries.
     */
    public int resumePoint = 0;

    public void startDownload(Context context, String url, DownloadListener listener) {
        this.listener = listener;
        downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        this.url = url;
        // The name is the text after the last slash; a url with no slash yields the whole url.
        apkName = url.substring(url.lastIndexOf("/") + 1);

        // 检查文件是否已经下载
        File outputFile = new File(downloadDir, apkName);
        // Deleting any existing file makes the first task take the no-file branch and fetch bytes
        // 0 through the end of the first fifth.
        if (outputFile.exists()) {
            outputFile.delete();  // 删除旧文件
        }
        // 启动异步任务进行下载
        downloadTask = new DownloadTask();
        downloadTask.execute(url);
    }


    // 重新开始下载的方法
    public void restartDownload() {
        // An AsyncTask instance can execute only once, so each segment needs a new task. When this
        // is called from onPostExecute, the old task has already finished.
        downloadTask.cancel(true);
        // 启动异步任务进行下载
        downloadTask = new DownloadTask();
        downloadTask.execute(url);

    }
}
