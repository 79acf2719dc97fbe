/*
 * Moves tracking work off the calling thread onto one background thread named "analyzeThread".
 * dispatch takes an Intent and a Context, wraps them in an IntentMessage and posts it to a Handler
 * bound to that thread's Looper. The handler then passes each message to
 * EventTracker.handleIntent, one at a time in arrival order. The thread and handler are static and
 * shared by the single instance. ensureWorker runs before every dispatch and builds a new thread
 * and handler when none exists or the old thread has stopped.
 */
package com.base.log;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.base.log.comman.Event;

/**
 * 事件分发器，提供事件分发能力。
 * 确保所有intent都在同一后台线程处理
 */
public class EventDispatcher {

    /**
     * isOnAnalyzeThread matches on contains, so any thread whose name includes this text counts as
     * the worker thread.
     */
    private static final String THREAD_NAME = "analyzeThread";

    /**
     * These are static, so every instance shares them; ensureWorker replaces both together
     * whenever the thread is missing or no longer alive.
     */
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    public static boolean isOnAnalyzeThread(){
        return Thread.currentThread().getName().contains(THREAD_NAME);
    }

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once, so one instance is built.
     */
    static class Holder {
        static EventDispatcher INSTANCE = new EventDispatcher();
    }

    public static EventDispatcher getInstance(){
        return Holder.INSTANCE;
    }

    private EventDispatcher(){
        ensureWorker();
    }

    /**
     * The check is done twice: once without the lock for speed, and again under the class lock, so
     * two racing callers cannot both start a thread.
     */
    private void ensureWorker(){
        if(workerThread == null || !workerThread.isAlive()){
            synchronized (EventDispatcher.class){

                if(workerThread == null || !workerThread.isAlive()){
                    workerThread = new HandlerThread(THREAD_NAME);
                    workerThread.start();

                    workerHandler = new Handler(workerThread.getLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // This cast relies on dispatch posting only IntentMessage objects to
                            // this handler.
                            IntentMessage im = (IntentMessage)msg.obj;
                            EventTracker.getInstance().handleIntent(im.getIntent(), im.getContext());
                        }
                    };
                }
            }
        }
    }

    /**
     * 安排Intent给后台线程处理。
     * 交由{@link EventTracker#handleIntent(Intent, Context)}处理，其中包含存储事件和发送事件
     */
    public void dispatch(Intent intent, Context context){
        //分发
        ensureWorker();
        // An exception while reading the event extra or setting its flag is printed and swallowed,
        // so the message is still posted.
        try {
            Event event = (Event) intent.getParcelableExtra(EventTracker.EXTRA_EVENT);
            if (intent.getBooleanExtra(EventTracker.EXTRA_ONCHECK, false)) {
                event.setOnCheck(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(intent == null || context == null)
            return;
        // The application context is queued instead of the caller's context, and messages run on
        // the worker in the order they are sent.
        Message msg = workerHandler.obtainMessage(101,
            new IntentMessage(intent, context.getApplicationContext()));
        workerHandler.sendMessage(msg);
    }

    class IntentMessage{
        Intent intent;
        Context context;

        public IntentMessage(Intent intentArg, Context contextArg){
            intent = intentArg; context = contextArg;
        }

        public Context getContext() {
            return context;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
