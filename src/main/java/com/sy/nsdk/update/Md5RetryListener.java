/*
 * Retry button of the checksum-mismatch dialog: it deletes the APK at the given path, then queues
 * a fresh download through the UpdateDownloader singleton.
 */
package com.sy.nsdk.update;

import android.content.DialogInterface;

/**
 * 重新下载
 */

class Md5RetryListener implements DialogInterface.OnClickListener {
    
    final DialogHelper owner;
    final String apkFile;
    
    Md5RetryListener(DialogHelper owner, String apkFile) {
        this.owner = owner;
        this.apkFile = apkFile;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        //删除旧的包文件
        ApkUtils.deleteOldApk(apkFile);
        //重新下载
        UpdateDownloader.getInstance().enqueueDownload();
    }
}
