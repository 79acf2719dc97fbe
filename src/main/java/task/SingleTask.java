/*
 * Runs at most one task per key at a time, where the key is getTaskClass(), normally the runtime
 * class. start registers the key in registeredTypes; if the key is already there, it appends a
 * QueuedTask to the static queue instead. When the running task delivers its result, ChainCallback
 * drops the key and asks a lazily built HandlerThread to start the oldest queued entry for that
 * key through startTask. A positive timeout starts one thread per queued call, which fails the
 * call if it is still queued when the time runs out. The queue and the key list change only while
 * the registeredTypes lock is held.
 */
package task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.branelin.core.info.BranelinSDKError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*
*
* 单一任务，命令执行时，
*   1.如果该命令已经在执行中，则该命令就排队等待
*   2.超过该命令的超时时间，该命令将被丢弃，并返回错误回调
* */
public abstract class SingleTask<StartInfo extends CommandRequest, FinishMessage> extends AbstractTask<StartInfo, FinishMessage> {
    /**
     * Keys that have a task running now; also serves as the lock for the queue and for creating
     * the handler thread.
     */
    static List<Class<? extends SingleTask>> registeredTypes = new ArrayList<>();
    /**
     * Waiting calls of every key in arrival order. The handler and the timeout thread each remove
     * an entry only if it is still present, so a waiting call is either started or failed, never
     * both.
     */
    static LinkedList<QueuedTask> queue = new LinkedList<>();
    static Handler handler = null;
    static HandlerThread handlerThread = null;
    /**
     * Set by setTimeout; zero or less means a queued call waits with no limit. Instances built by
     * startTask, including dequeued ones, keep zero.
     */
    long timeoutMillis = 0;

    /**
     * Overriding this lets several subclasses share one key so they queue behind each other;
     * QueuedTask keeps the runtime class separately so the entry can be re-created.
     */
    protected Class<? extends SingleTask> getTaskClass() {
        return (Class)this.getClass();
    }

    /**
     * A double check creates the thread, or re-creates it if it has died, so that concurrent
     * callers build only one. Each message carries a key and starts the first queued task with
     * that key.
     */
    static private  void dispatchNext(final Class<? extends SingleTask> key) {
        if (null == handlerThread || !handlerThread.isAlive()) {
            synchronized (registeredTypes) {
                if (null == handlerThread || !handlerThread.isAlive()) {

                    handlerThread = new HandlerThread("SingleTaskThread");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            if (msg.what == 0) {
                                QueuedTask queuedTask = null;
                                synchronized (registeredTypes) {
                                    for (QueuedTask e : queue) {
                                        // Taking the first entry for the key keeps calls of one
                                        // key in first-in, first-out order.
                                        if (e.getKey() == msg.obj) {
                                            queuedTask = e;
                                            break;
                                        }
                                    }

                                    if (null != queuedTask) {
                                        queue.remove(queuedTask);
                                    }
                                }

                                // Started outside the lock. startTask builds a fresh instance
                                // whose start finds the key free, since ChainCallback removed it,
                                // unless another call took the key first; in that case the call
                                // queues again.
                                if (null != queuedTask) {
                                    startTask(queuedTask.getTaskClass(), queuedTask.getStartInfo(),queuedTask.getCallback());
                                }

                            }
                        }
                    };
                }
            }
        }

        // A null key only makes sure the thread exists and sends no message.
        if (null != key) {
            handler.sendMessage(handler.obtainMessage(0,key));
        }
    }

    /**
     * Wraps the caller's callback so that a finishing task frees its key and triggers the next
     * waiting call before the caller is told.
     */
    static class ChainCallback implements TaskCallback {
        TaskCallback callback = null;
        Class<? extends SingleTask> taskClass = null;

        public ChainCallback(Class<? extends SingleTask> taskClass, TaskCallback callback) {
            this.callback = callback;
            this.taskClass = taskClass;
        }

        @Override
        public void onFinish(TaskResult taskResult) {
            // The key is removed before dispatching so the dequeued task can register instead of
            // being queued behind a task that has already finished.
            synchronized (registeredTypes){
                registeredTypes.remove(taskClass);
            }

            dispatchNext(taskClass);

            if (callback != null) {
                callback.onFinish(taskResult);
            }
        }
    }

    @Override
    public void start(StartInfo startInfo, TaskCallback callback){
        QueuedTask queuedTask = null;
        ChainCallback chainCallback = null;
        synchronized (registeredTypes) {
            if (registeredTypes.contains(this.getTaskClass())) {
                queuedTask = new QueuedTask(this.getTaskClass(),this.getClass(),startInfo,callback);
                queue.add(queuedTask);
            }
            else {
                chainCallback = new ChainCallback(this.getTaskClass(), callback);
                registeredTypes.add(this.getTaskClass());
            }
        }

        if (null != chainCallback) {
            super.start(startInfo, chainCallback);
        }
        else if (null !=  queuedTask){
            // Only waiting calls are timed. A call that runs at once has no limit, and a call
            // dispatched from the queue before the timeout is not failed by it.
            if (timeoutMillis > 0) {
                final QueuedTask pending = queuedTask;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(timeoutMillis);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // An interrupt only ends the sleep early, and the check below still runs.
                        // The identity search skips a call that the handler has already removed
                        // and started.
                        QueuedTask queuedTask = null;
                        synchronized (registeredTypes){
                            for (QueuedTask e : queue) {
                                if (e == pending) {
                                    queuedTask = pending;
                                    break;
                                }
                            }
                            if (null != queuedTask) {
                                queue.remove(queuedTask);
                            }
                        }

                        if (null != queuedTask) {
                            // Fails the call through a new TaskCompleter, so the caller gets the
                            // error on the main thread like any other result; the key stays
                            // registered for the task that is running.
                            new TaskCompleter(queuedTask.getCallback()).fail(BranelinSDKError.newBuilder(3).setMessage("SingleTaskTimeOut").setDomain("SDKErrorDomainSDKClient").build());
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Returns this so that startWithTimeout can chain start.
     */
    protected SingleTask setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;

        return this;
    }

    /**
     * The timeout covers only the time spent waiting in the queue. As with startTask, a failed
     * newInstance prints a stack trace and the callback is never called.
     */
    public static <StartInfo extends CommandRequest, FinishMessage, Task extends SingleTask<StartInfo,FinishMessage>>
    void
    startWithTimeout(Class<Task> taskClass,StartInfo startInfo, long timeoutMillis, TaskCallback<FinishMessage> callback) {
        try {
            Task task;
            task = taskClass.newInstance();
            task.setTimeout(timeoutMillis).start(startInfo,callback);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * key is the queueing key from getTaskClass(); taskClass is the runtime class that startTask
     * instantiates when the entry leaves the queue.
     */
    private static class QueuedTask {
        Class<? extends SingleTask> key = null;
        Class<? extends SingleTask> taskClass = null;
        CommandRequest startInfo;
        TaskCallback callback;

        public QueuedTask(Class<? extends SingleTask> key, Class<? extends SingleTask> taskClass, CommandRequest startInfo, TaskCallback callback) {
            this.key = key;
            this.taskClass = taskClass;
            this.startInfo = startInfo;
            this.callback = callback;
        }

        public Class<? extends SingleTask> getTaskClass() {
            return taskClass;
        }

        public Class<? extends SingleTask> getKey() {
            return key;
        }

        public CommandRequest getStartInfo() {
            return startInfo;
        }

        public TaskCallback getCallback() {
            return callback;
        }
    }
}
