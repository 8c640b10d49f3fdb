/*
 * Builds and shows the dialogs of the update flow: the update prompt, the mobile-data
 * confirmation, checksum mismatch, download and network errors, and low storage. Each show method
 * rebuilds the shared static builder with a light device theme. It wires the buttons to small
 * listener classes that get this helper, so a listener can open the next dialog, start or restart
 * a download through UpdateDownloader, or end the process.
 */
package com.sy.nsdk.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;

import com.sy.nsdk.bean.NSUpdateInfo;

/**
 * auto update
 */
@SuppressLint("NewApi")
public class DialogHelper {
    private static DialogHelper instance = null;

    /**
     * Overwritten by every show method, so it only ever holds the builder of the dialog opened
     * most recently.
     */
    public static AlertDialog.Builder builder;



    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads from both creating one.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    public void showUpdateDialog(final Context context, final NSUpdateInfo info) {

        // The context must be an Activity, because the confirm path ends in
        // UpdateDownloader.startDownload, which casts it to one.
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("更新提示");
        builder.setMessage(info.updateMessage());
        builder.setPositiveButton("立即更新",
                new UpdateConfirmListener(this, context, info));
        builder.setNegativeButton("否", new UpdateCancelListener(this));
        // With cancelling off, the back key and outside touches leave the dialog open. The user
        // must press a button, and in every dialog here the exit-style button kills the process.
        builder.setCancelable(false);

        builder.create().show();
    }

    public void showMobileDataDialog(final Context context, final NSUpdateInfo info) {
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("当前网络状态- 4G, 是否下载?");
        builder.setPositiveButton("是",
                new MobileDataConfirmListener(this, context, info));
        builder.setNegativeButton("否", new MobileDataCancelListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    public void showMd5ErrorDialog(final Context context, final String apkFile) {
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("检测包体md5值不匹配，包体有损坏，是否重新下载");
        builder.setNegativeButton("退出", new Md5ExitListener(this));
        builder.setPositiveButton("重新下载", new Md5RetryListener(this, apkFile));

        builder.setCancelable(false);
        builder.show();
    }

    public void showNetworkErrorDialog(final Context context, final NSUpdateInfo info) {
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("网络连接异常，请检查网络连接是否正常，仅支持wifi和4G下载");
        builder.setPositiveButton("重试", new NetworkRetryListener(this, context, info));
        builder.setNegativeButton("退出", new NetworkErrorExitListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    public void showNetworkRetryDialog(final Context context) {
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("网络连接异常，请检查网络连接是否正常");
        builder.setPositiveButton("重试", new NetworkRetryCheckListener(this, context));
        builder.setNegativeButton("退出", new NetworkExitListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    public void showLowStorageDialog(final Context context) {
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("sd卡存储空间不足，请先清理内存垃圾");
        // The only button is negative and ends the process; there is no retry path from low
        // storage.
        builder.setNegativeButton("确定", new StorageConfirmListener(this));
        builder.setCancelable(false);
        builder.show();
    }
}
