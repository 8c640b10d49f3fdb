/*
 * Exit button of the download network-error dialog; clicking it kills the current process, so the
 * app closes without downloading.
 */
package com.sy.nsdk.update;

import android.content.DialogInterface;
import android.os.Process;

/**
 * 确定 退出
 */

class NetworkErrorExitListener implements DialogInterface.OnClickListener {
    
    final DialogHelper owner;
    
    NetworkErrorExitListener(DialogHelper owner) {
        this.owner = owner;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        Process.killProcess(Process.myPid());
    }
}
