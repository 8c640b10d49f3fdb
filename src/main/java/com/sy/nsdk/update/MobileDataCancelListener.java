/*
 * Declining to download over mobile data ends the app: the click kills the current process instead
 * of going back to any dialog.
 */
package com.sy.nsdk.update;

import android.content.DialogInterface;
import android.os.Process;

/**
 * 移动dialog 取消
 */

class MobileDataCancelListener implements DialogInterface.OnClickListener {
    
    final DialogHelper owner;
    
    MobileDataCancelListener(DialogHelper owner) {
        this.owner = owner;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        Process.killProcess(Process.myPid());
    }
}
