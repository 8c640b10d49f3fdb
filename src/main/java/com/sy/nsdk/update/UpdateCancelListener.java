/*
 * Declining the update prompt kills the app's own process, so refusing the update closes the app.
 */
package com.sy.nsdk.update;

import android.content.DialogInterface;
import android.os.Process;

/**
 * 退出
 */

class UpdateCancelListener implements DialogInterface.OnClickListener {
    
    final DialogHelper owner;
    
    UpdateCancelListener(DialogHelper owner) {
        this.owner = owner;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        Process.killProcess(Process.myPid());
    }
}
