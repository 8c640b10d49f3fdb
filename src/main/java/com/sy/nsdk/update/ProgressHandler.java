/*
 * Turns download-progress messages into updates of UpdateDownloader's shared progress dialog.
 * queryProgress sends what 1001 with bytes so far in arg1, total bytes in arg2 and the
 * DownloadManager status in obj. The handler converts the bytes to megabytes and sets bar and
 * text. On success, failure or an unknown status it stops tracking by clearing pending callbacks
 * and resetting the shared downloading flag.
 */
package com.sy.nsdk.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

import com.sy.nsdk.log.NsdkLogger;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * 根据下载进度消息更新进度对话框
 */

class ProgressHandler extends Handler {
    /**
     * Held weakly so queued messages do not keep a finished Activity alive; once it is collected,
     * messages are ignored.
     */
    private WeakReference<Activity> activityRef;

    public ProgressHandler(Activity activity) {
        super();

        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Activity activity = this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 1001:
                    if (UpdateDownloader.progressDialog != null) {
                        // Example: arg1 5,767,168 and arg2 10,485,760 give 5.50 and 10.00 MB, so
                        // the text reads 5.50/10.00M. Below 1 MB the pattern prints no leading
                        // zero, as .50.
                        double totalMegabytes = msg.arg2 / 1024.0 / 1024;
                        double currentMegabytes = msg.arg1 / 1024.0 / 1024;
                        DecimalFormat format = new DecimalFormat("#.00");
                        String progress = "\n当前已下载" + format.format(currentMegabytes) + "/" + format.format(totalMegabytes) + "M";
                        // Progress is truncated to whole megabytes while the maximum is rounded
                        // up, so a 10.2 MB file has a maximum of 11 and the bar stays within it.
                        UpdateDownloader.progressDialog.setProgress((int) currentMegabytes);
                        UpdateDownloader.progressDialog.setMax((int) Math.ceil(totalMegabytes));
                        int downStatus = (Integer) msg.obj;
                        NsdkLogger.getInstance().info("curent " + progress + " || " + downStatus);
                        switch (downStatus) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                UpdateDownloader.progressDialog.setMessage("下载成功" + progress);
                                UpdateDownloader.progressDialog.dismiss();
                                /**
                                 * 清空消息队列
                                 */
                                UpdateDownloader.instance.clearCallbacks();
                                // clearCallbacks has already dropped the queued polling work;
                                // clearing the flag also stops resumeProgressDialog from showing
                                // the dismissed dialog again.
                                UpdateDownloader.downloading = false;
                                break;
                            case DownloadManager.STATUS_PENDING:
                                UpdateDownloader.progressDialog.setMessage("正在获取下载内容");
                                break;
                            case DownloadManager.STATUS_RUNNING:
                                UpdateDownloader.progressDialog.setMessage("正在下载" + progress);
                                break;
                            case DownloadManager.STATUS_PAUSED:
                                // getFailReason filters only by paused status, not by this
                                // download's id, and returns 0 when nothing is paused, which falls
                                // to the default message.
                                switch (UpdateDownloader.instance.getFailReason()) {
                                    case DownloadManager.PAUSED_WAITING_TO_RETRY:
                                        UpdateDownloader.progressDialog.setMessage("等待重新下载" + progress);
                                        // A download waiting to retry is queued again as a new
                                        // request, which saves a new id and starts another
                                        // progress query.
                                        UpdateDownloader.instance.enqueueDownload();
                                        break;
                                    case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                                        UpdateDownloader.progressDialog.setMessage("正在等待网络" + progress);

                                        break;
                                    case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                                        UpdateDownloader.progressDialog.setMessage("正在等待WIFI" + progress);

                                        break;
                                    default:
                                        UpdateDownloader.progressDialog.setMessage("等待下载" + progress);
                                        break;
                                }
                                break;
                            case DownloadManager.STATUS_FAILED:
                                UpdateDownloader.progressDialog.setMessage("下载失败" + progress);
                                UpdateDownloader.progressDialog.dismiss();
                                UpdateDownloader.instance.showToast("下载失败");
                                /**
                                 * 清空消息队列
                                 */
                                UpdateDownloader.instance.clearCallbacks();
                                UpdateDownloader.downloading = false;
                                NsdkLogger.getInstance().info("curent " + progress + " || " + downStatus);
                                break;
                            default:
                                // Any other status ends tracking without dismissing the dialog:
                                // only the queued callbacks and the downloading flag are reset.
                                UpdateDownloader.instance.showToast("未知原因停止下载");
                                UpdateDownloader.instance.clearCallbacks();
                                UpdateDownloader.downloading = false;

                                break;
                        }
                    }

                    break;
            }

        }
    }
}
