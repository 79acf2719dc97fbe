/*
 * A process-wide singleton that, once started, runs every added task on the main thread through a
 * Handler runnable that reposts itself. start posts the first tick one interval ahead, and later
 * calls do nothing. setUploadInterval changes the shared interval and, if the scheduler is
 * running, drops the pending tick and reposts it with the new delay.
 */
package com.base.log.comman;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs its tasks every upload interval (milliseconds, 30 s unless set) once started.
 */
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();
    private static volatile long uploadInterval = 30 * 1000;

    private final List<Runnable> tasks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (Runnable task : tasks) {
                task.run();
            }
            // Reposting after the tasks keeps the cycle going, and the interval is read again each
            // time, so a new value applies from the next cycle.
            handler.postDelayed(this, uploadInterval);
        }
    };

    public static TaskScheduler getInstance() {
        return instance;
    }

    public static void setUploadInterval(long interval) {
        // Zero or negative intervals are ignored and the previous value stays.
        if (interval <= 0) {
            return;
        }
        uploadInterval = interval;
        instance.restart();
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        handler.postDelayed(tick, uploadInterval);
    }

    private synchronized void restart() {
        if (started) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, uploadInterval);
        }
    }

    public void addTask(Runnable task) {
        tasks.add(task);
    }
}
