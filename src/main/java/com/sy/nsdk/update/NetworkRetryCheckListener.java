/*
 * Retry button of the network-retry dialog: it reopens the same dialog while no network is
 * available, and once there is one it restarts the whole update check.
 */
package com.sy.nsdk.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.sy.nsdk.NSdk;
import com.sy.nsdk.log.DeviceInfo;

/**
 * 重新检查网络 dialog
 */

class NetworkRetryCheckListener implements DialogInterface.OnClickListener {
    
    final DialogHelper owner;
    final Context context;
    
    NetworkRetryCheckListener(DialogHelper owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        if (!DeviceInfo.isNetworkAvailable(context)) {
            owner.showNetworkRetryDialog(context);
        } else {
            // The cast requires the stored context to be an Activity.
            NSdk.getInstance().checkUpdate((Activity) context);
        }
    }
}
