/*
 * Drives the APK download through the system DownloadManager and reports progress in a shared
 * progress dialog. startDownload records the calling Activity and update info. It falls back to a
 * browser on Android 7.0 and above, or when the download manager is off; otherwise it reuses,
 * waits for or replaces the download whose id was saved earlier. enqueueDownload checks network
 * and free space, queues a request, saves its id and starts polling. queryProgress posts each row
 * to ProgressHandler, which updates the dialog and clears the handler when the download ends.
 */
package com.sy.nsdk.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sy.nsdk.bean.NSUpdateInfo;
import com.sy.nsdk.log.DeviceInfo;
import com.sy.nsdk.log.NsdkLogger;

/**
 * auto update
 */
public class UpdateDownloader {

    /**
     * Set by startDownload and used by enqueueDownload and showToast, so those need startDownload
     * to have run first.
     */
    private Context context;
    /**
     * Id of the request queued by enqueueDownload, 0 until one is queued. startDownload reads the
     * saved id into a local variable of the same name, not into this field.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    /**
     * True from enqueue until ProgressHandler sees success, failure or an unknown status;
     * resumeProgressDialog reshows the dialog only while it is set.
     */
    static boolean downloading = false;
    private String downloadDir = "/NSDKDownload/";
    static UpdateDownloader instance;
    NsdkLogger logger;
    ProgressHandler handler;
    public static NSUpdateInfo updateInfo;

    void showToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the reason of the first paused row the manager returns and closes the cursor on every
     * path; 0 when no download is paused.
     */
    final int getFailReason() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
        Cursor c = downloadManager.query(query);
        try {
            int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            if (c.moveToNext()) {
                return c.getInt(columnReason);
            }
        } finally {
            c.close();
        }
        return 0;
    }

    static ProgressDialog progressDialog;

    private UpdateDownloader() {
        logger = NsdkLogger.getInstance();
    }

    public static UpdateDownloader getInstance() {
        if (instance == null) {
            instance = new UpdateDownloader();
        }
        return instance;
    }

    /**
     * 开始下载更新包：
     * Android 7.0 及以上或系统下载管理器不可用时在浏览器中打开下载地址；
     * 否则根据本地保存的下载id的状态决定直接安装、继续等待或重新下载。
     *
     * @param context
     */
    @SuppressLint("NewApi")
    public void startDownload(Context context, NSUpdateInfo updateInfo) {
        this.context = context;
        // The cast means the context must be an Activity; each call makes a new handler tied to
        // this Activity.
        handler = new ProgressHandler((Activity) context);
        this.updateInfo = updateInfo;

        // Android 7.0 (API 24) and above skips DownloadManager entirely and hands the URL to
        // ApkUtils.openInBrowser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ApkUtils.openInBrowser(context, this.updateInfo.downloadUrl);
            return;
        }

        logger.info("startDownload NSUpdateInfo ="+this.updateInfo.toString());

        if (!ApkUtils.isDownloadManagerEnabled(context)) {
            ApkUtils.openInBrowser(context, this.updateInfo.downloadUrl);
            return;
        }

        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        long downloadId = ApkUtils.getSavedDownloadId(context);
        logger.info("下载前 获取本地保存 downloadId = " + downloadId);
        // -1 means no id was saved, so a fresh download is queued.
        if (downloadId == -1) {
            enqueueDownload();
        } else {
            //查询此包有没有下载过，如果已下载成功的话直接安装
            //判断下载包状态
            int status = getStatus(downloadId);
            // Example: a saved id whose row is gone yields no cursor row, getStatus returns 0, and
            // the 0 case queues a new download. Pending, running and paused only log and start no
            // progress polling.
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    logger.info("downloadId=" + downloadId + "获取到有已下载的包 ,status = STATUS_SUCCESSFUL");
                    //获取下载包文件URI，取不到则重新下载
                    Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
                    if (apkUri != null) {
                        logger.info("init start install apk");
                        ApkUtils.installDownloadedApk(context, downloadId);
                    } else {
                        enqueueDownload();
                    }
                    break;
                case DownloadManager.STATUS_PENDING:
                    logger.info("downloadId 延时=" + downloadId + " ,status = STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    logger.info("downloadId 进行=" + downloadId + " ,status = STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_PAUSED:
                    logger.info("downloadId 暂停=" + downloadId + " ,status = STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_FAILED:
                    logger.info("download failed " + downloadId);
                    enqueueDownload();
                    break;
                case 0:
                    logger.info("downloadId=" + downloadId + " 无任何状态, status = STATUS_UN_FIND");
                    enqueueDownload();
                    break;
                default:
                    logger.info("downloadId=" + downloadId + " ,status = " + status);
                    break;
            }
        }
    }

    /**
     * insert the download job
     */
    @SuppressLint("NewApi")
    public void enqueueDownload() {

        // Relies on startDownload having set context, downloadManager, handler and updateInfo,
        // since the checksum retry button calls this directly on the singleton. Any exception,
        // such as a non-numeric pkgSize, ends in a failure toast.
        try {
            //判断网络环境
            if (!DeviceInfo.isNetworkAvailable(context)) {
                // Without a network a retry dialog opens, and its retry button restarts the update
                // check once a network is found.
                DialogHelper.getInstance().showNetworkRetryDialog(context);
                return;
            }
            if (ApkUtils.isExternalStorageMounted()) {
                long availableBytes = ApkUtils.getAvailableStorageSize();//可用存储空间
                // pkgSize is in megabytes: "20" gives 20 × 1024 × 1024 = 20,971,520 bytes, and
                // free space must be strictly greater to continue.
                long pkgSize = Integer.parseInt(updateInfo.pkgSize) * 1024 * 1024;//安装包体大小
                logger.info("可用sd内存=" + (availableBytes / 1024 / 1024) + " 包体大小=" + updateInfo.pkgSize);
                Request request = new Request(Uri.parse(updateInfo.downloadUrl));
                request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);

                //剩余可用空间大于安装包体大小
                if (availableBytes > pkgSize) {
                    Environment.getExternalStoragePublicDirectory(downloadDir).mkdir();
                    request.setDestinationInExternalPublicDir(downloadDir, updateInfo.getApkName());

                    // Stores in the static NSUpdateInfo.downPath the same path the request writes
                    // to: storage root, download folder, APK name.
                    NSUpdateInfo.downPath = Environment.getExternalStorageDirectory().getAbsolutePath() + downloadDir + updateInfo.getApkName();
                    logger.info("文件下载路径位置" + NSUpdateInfo.downPath);

                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setTitle(ApkUtils.getAppName(context));
                    request.setDescription(updateInfo.updateInfos);

                    // 在系统下载管理界面中显示
                    request.setVisibleInDownloadsUi(true);
                    // The id is saved through ApkUtils so a later startDownload can find this
                    // download again and install or replace it.
                    downloadId = downloadManager.enqueue(request);
                    downloading = true;
                    ApkUtils.saveDownloadId(context, downloadId);
                    logger.info("加入下载队列，保存下载id" + downloadId);
                    startQuery();
                } else {
                    DialogHelper.getInstance().showLowStorageDialog(context);
                }

            } else {
                Toast.makeText(context, "sd卡不存在", Toast.LENGTH_SHORT).show();
                logger.error("sdcard 没有正常挂载");
            }
        } catch (Exception e) {
            logger.error("DownloadManager downloading error" + e);
            e.printStackTrace();
            showToast("下载失败");
        }
    }

    private void startQuery() {
        // Polls only when a download id exists; the dialog is shown first so ProgressHandler has
        // one to update.
        if (downloadId != 0) {
            showProgressDialog();
            handler.post(queryTask);
            logger.info("startQuery download running ");
        }
    }


    final ProgressQueryTask queryTask = new ProgressQueryTask(this);

    /**
     * Reads bytes so far, total size and status for the current id and forwards them as one
     * what-1001 message. When the total is not positive it sends nothing, so the dialog keeps its
     * previous text.
     */
    final void queryProgress() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    logger.info("c.moveToFirst");
                    int currentBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int totalBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    Message msg = Message.obtain();
                    if (totalBytes > 0) {
                        msg.what = 1001;
                        msg.arg1 = currentBytes;
                        msg.arg2 = totalBytes;
                        msg.obj = status;
                        handler.sendMessage(msg);
                    }
                }
            } finally {
                c.close();
            }
        }
    }

    private void showProgressDialog() {
        if (progressDialog == null || progressDialog.getOwnerActivity() != context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在获取下载内容...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void resumeProgressDialog() {
        // Reshows the dialog only while a download is being tracked, for example when the Activity
        // comes back to the foreground.
        if (progressDialog != null && downloading && !progressDialog.isShowing()) {
            progressDialog.show();
            Log.i("NSdk", "progressDialog show onResume");
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取当前status
     */
    public int getStatus(long downloadId) {
        // Returns the status of one id, or 0 when the cursor is null or has no row; startDownload
        // treats 0 as an unknown download and queues a new one.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                c.close();
            }
        }
        return 0;
    }

    public void clearCallbacks() {
        if (handler != null) {
            // Passing null removes every pending callback and message on the handler, including
            // queued queryTask posts and unhandled progress messages.
            handler.removeCallbacksAndMessages(null);
        }
        logger.info(" handler 清空消息");
    }
}
