/*
 * Each run queries first and then posts this same instance again with a 1000 ms delay, so the only
 * way to stop it is to remove it from downloader.handler.
 */
package com.sy.nsdk.update;

/**
 * 每秒查询一次下载进度, 直到clearCallbacks
 */

class ProgressQueryTask implements Runnable {

    final UpdateDownloader downloader;

    ProgressQueryTask(UpdateDownloader downloader) {
        this.downloader = downloader;
    }

    public void run() {
        downloader.queryProgress();
        downloader.handler.postDelayed(this, 1000);
    }
}
