/*
 * Confirms a download over mobile data by handing the stored context and update info to
 * UpdateDownloader.startDownload.
 */
package com.sy.nsdk.update;

import android.content.Context;
import android.content.DialogInterface;

import com.sy.nsdk.bean.NSUpdateInfo;
import com.sy.nsdk.log.NsdkLogger;

/**
 * 移动网络下确认下载
 */

class MobileDataConfirmListener implements DialogInterface.OnClickListener {
    
    final DialogHelper owner;
    final Context context;
    final NSUpdateInfo info;
    
    MobileDataConfirmListener(DialogHelper owner, Context context, NSUpdateInfo info) {
        this.owner = owner;
        this.context = context;
        this.info = info;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        // startDownload casts the context to Activity, and on Android 7.0 and above it opens the
        // URL in a browser instead of queueing a download.
        UpdateDownloader.getInstance().startDownload(context, info);
        NsdkLogger.getInstance().info("开始下载 - 4G");
    }
}
