/*
 * Middle step of the gated chain: it runs in the background and posts a GatedCheckRunnable to the
 * main thread, which reads the callback and result held here.
 */
package com.branelin.sdk.commond.task;

import com.base.util.ThreadUtil;

import task.TaskResult;

class GatedDispatchRunnable implements Runnable {
    final GatedCallback gatedCallback;
    final TaskResult result;

    GatedDispatchRunnable(GatedCallback gatedCallback, TaskResult result) {
        this.gatedCallback = gatedCallback;
        this.result = result;
    }

    @Override
    public void run() {
        ThreadUtil.runOnMainThread(new GatedCheckRunnable(GatedDispatchRunnable.this));
    }
}
