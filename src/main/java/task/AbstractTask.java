/*
 * Base for asynchronous SDK tasks. start logs a task-start event, then hands the subclass's
 * doExecute to the main thread together with a TaskCompleter that wraps the caller's callback. The
 * subclass reports back through finish or fail, and the completer delivers the TaskResult on the
 * main thread at most once. startTask builds a task by reflection and starts it in one call.
 */
package task;

import app.sdkinfo.SdkInfo;

import com.base.util.ThreadUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;

import java.util.HashMap;

public abstract class AbstractTask<StartInfo extends CommandRequest, FinishMessage> {
    public abstract String getTaskName();

    public interface TaskCallback<FinishMessage> {
        void onFinish(TaskResult<FinishMessage> taskResult);
    }


    /**
     * The event, tagged with the distributor and the task name, is skipped when getTaskName
     * returns null; doExecute is then passed to ThreadUtil.runOnMainThread.
     */
    public void start(final StartInfo startInfo, TaskCallback callback){
        if (getTaskName() != null) {
            BranelinSDKEvents.logSDKInfo("SDK_taskStart", new HashMap(){{put("distributor", SdkInfo.getDistributor(startInfo.getContext()));put("taskName",getTaskName());}}, new BranelinSDKModuleInfo("sdk", "task"));
        }

        final TaskCallback cb = callback;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                doExecute(startInfo, new TaskCompleter(cb));
            }
        });
    }

    /**
     * Needs an accessible no-argument constructor; if newInstance throws, the stack trace is
     * printed and the callback is never called.
     */
    public static <StartInfo extends CommandRequest, FinishMessage, Task extends AbstractTask<StartInfo,FinishMessage>>
    void
    startTask(Class<Task> taskClass,StartInfo startInfo, TaskCallback<FinishMessage> callback) {
        try {
            AbstractTask<StartInfo, FinishMessage> task;
            task = taskClass.newInstance();
            task.start(startInfo,callback);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /*
    * 子类实现doExecute
    * */
   protected abstract void doExecute(StartInfo startInfo,TaskCompleter taskCompleter);

    //! 任务完成者
    //！ doExecute 接受该实例，当任务完成后一定要调用taskCompleter的finish或fail，否则回调一直得不到执行
    public class TaskCompleter {
        TaskCallback<FinishMessage> callback = null;

        public TaskCompleter(TaskCallback<FinishMessage> callback) {
            this.callback = callback;
        }

        public void finish(FinishMessage result) {
            this.deliver(new TaskResult<FinishMessage>(result));
        }

        public void fail(BranelinSDKError error) {
            this.deliver(new TaskResult<FinishMessage>(error));
        }

        /**
         * Clearing callback after the first delivery turns any later finish or fail on the same
         * completer into a no-op.
         */
        private void deliver(final TaskResult<FinishMessage> result) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFinish(result);
                    }
                    callback = null;
                }
            });

        }
    }
}
