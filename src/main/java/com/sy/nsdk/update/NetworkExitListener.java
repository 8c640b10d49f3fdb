/*
 * Exit button of the network-retry dialog shown before queueing a download; clicking it kills the
 * app's own process.
 */
package com.sy.nsdk.update;

import android.content.DialogInterface;
import android.os.Process;

/**
 * 网络退出监听
 */

class NetworkExitListener implements DialogInterface.OnClickListener {
    
    final DialogHelper owner;
    
    NetworkExitListener(DialogHelper owner) {
        this.owner = owner;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        Process.killProcess(Process.myPid());
    }
}
