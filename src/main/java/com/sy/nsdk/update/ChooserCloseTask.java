/*
 * Kills the app's own process when run, skipping lifecycle callbacks.
 */
package com.sy.nsdk.update;

import android.os.Process;

/**
 * 打开浏览器下载后退出游戏
 */

class ChooserCloseTask implements Runnable {

    public void run() {
        Process.killProcess(Process.myPid());
    }
}
