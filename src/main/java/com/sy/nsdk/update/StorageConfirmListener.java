/*
 * Only button of the low-storage dialog: clicking it kills the current process rather than
 * retrying the download.
 */
package com.sy.nsdk.update;

import android.content.DialogInterface;
import android.os.Process;

/**
 * 存储空间
 */

class StorageConfirmListener implements DialogInterface.OnClickListener {
    
    final DialogHelper owner;
    
    StorageConfirmListener(DialogHelper owner) {
        this.owner = owner;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        Process.killProcess(Process.myPid());
    }
}
