/*
 * Middle step of the init chain: it runs in the background and posts an InitCheckRunnable to the
 * main thread, which reads the callback and result held here.
 */
package com.branelin.sdk.commond.task;

import com.base.util.ThreadUtil;

import task.TaskResult;

class InitDispatchRunnable implements Runnable {
    final InitCallback initCallback;
    final TaskResult result;

    InitDispatchRunnable(InitCallback initCallback, TaskResult result) {
        this.initCallback = initCallback;
        this.result = result;
    }

    @Override
    public void run() {
        ThreadUtil.runOnMainThread(new InitCheckRunnable(InitDispatchRunnable.this));
    }
}
