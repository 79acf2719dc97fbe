/*
 * Receives the result of uploading one batch of stored events. On success it deletes exactly that
 * batch from EventStore. On failure it stamps each event with a new try at the same moment and
 * drops any event that has reached its try limit. It schedules a fresh send after
 * SEND_RETRY_DELAY_MS only when no event was dropped.
 */
package com.base.log;

import android.content.Context;

import com.base.log.comman.Event;
import com.base.log.comman.EventUploader;
import com.base.util.ThreadUtil;

import java.util.Iterator;
import java.util.List;

import store.EventStore;

class EventSendCallback implements EventUploader.UploadCallback {

    final EventTracker eventTracker;
    final List events;
    final Context context;

    EventSendCallback(EventTracker tracker, List list, Context ctx) {
        this.eventTracker = tracker;
        this.events = list;
        this.context = ctx;
    }
    @Override
    public void onSuccess() {
        EventStore.getInstance().removeAll(events);
    }

    @Override
    public void onFailure(Exception error) {
        // A single timestamp is taken so every event in the batch records the same try time.
        long now  = System.currentTimeMillis();
        boolean hasRemoved = false;
        for (Iterator evIt = events.iterator(); evIt.hasNext();) {
            Event e = (Event) evIt.next();
            e.increaseTryTime(now);
            if (e.touchMaxTryTime()) {
                EventStore.getInstance().remove(e);
                hasRemoved = true;
            }
        }
        // The retry runs on the main thread after 20000 ms; sendPendingEvents sees it is not on
        // the analyze thread and routes the send back through the dispatcher.
        if (!hasRemoved) {
            ThreadUtil.runOnMainThread(new Runnable() {
                public void run() {
                    eventTracker.sendPendingEvents(context);

                }
            }, EventTracker.SEND_RETRY_DELAY_MS);
        }

    }

}
