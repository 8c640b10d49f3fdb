/*
 * Retry button of the network-error dialog. It repeats the branching of the update prompt's
 * confirm button: mobile data asks first, Wi-Fi downloads at once, and anything else reopens the
 * error dialog.
 */
package com.sy.nsdk.update;

import android.content.Context;
import android.content.DialogInterface;

import com.sy.nsdk.bean.NSUpdateInfo;
import com.sy.nsdk.log.NsdkLogger;

/**
 * 网络异常后重试：按网络类型决定下载方式
 */

class NetworkRetryListener implements DialogInterface.OnClickListener {
    
    final DialogHelper owner;
    final Context context;
    final NSUpdateInfo info;
    
    NetworkRetryListener(DialogHelper owner, Context context, NSUpdateInfo info) {
        this.owner = owner;
        this.context = context;
        this.info = info;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        // 4: 移动网络, 1: wifi
        if (ApkUtils.getNetworkType(context) == 4) {
            NsdkLogger.getInstance().info("当前网络状态- 4G");
            // Mobile data never starts a download directly; it waits for the user's answer in the
            // confirmation dialog, where declining exits.
            owner.showMobileDataDialog(context, info);
        } else if (ApkUtils.getNetworkType(context) == 1) {
            NsdkLogger.getInstance().info("当前网络状态- wifi");
            UpdateDownloader.getInstance().startDownload(context, info);
            
        } else {
            // A type that is neither 4 nor 1 lands here. The error dialog's own retry button is
            // this listener again, so the user can retry until a network type matches or choose
            // exit.
            owner.showNetworkErrorDialog(context, info);
            return;
        }
    }
}
