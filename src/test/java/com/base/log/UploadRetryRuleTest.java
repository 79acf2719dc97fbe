/*
 * Exercises EventSendCallback against the EventStore singleton. Each test loads the store, adds
 * its own Event objects, picks them back out of getEvents by identity, and hands that list to a
 * new callback's onFailure or onSuccess. Reloading the store afterwards shows what was persisted,
 * compared by UUID rather than by reference.
 */
package com.base.log;

import android.app.Application;
import android.content.Context;

import com.base.log.comman.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import store.EventStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The upload rule: a failed send keeps the events; each event is dropped at its 10th failed try,
 * counted on the queue's own events; a success removes exactly the sent events. The queue is
 * persistent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadRetryRuleTest {

    /**
     * Filters all down to the given events by reference (==), keeping all's order. Identity keeps
     * events left in the shared store by other tests or earlier runs out of the counts.
     */
    private static List<Event> mine(List<Event> all, Event... ours) {
        List<Event> out = new ArrayList<>();
        for (Event e : all) {
            for (Event o : ours) {
                if (e == o) out.add(e);
            }
        }
        return out;
    }

    @Test
    public void failedSendsRetryAndTheTenthFailureDrops() {
        Context ctx = RuntimeEnvironment.getApplication();
        EventStore store = EventStore.getInstance();
        store.load(ctx);
        Event a = new Event("rule_a", ctx);
        store.add(a);
        // Ten failures in a row, each preceded by a check that the event is still queued. Tries
        // one to nine must keep it, and only the tenth removes it.
        for (int i = 1; i <= 10; i++) {
            // Each send reads the queue afresh, as sendPendingEvents does.
            List<Event> sent = mine(store.getEvents(), a);
            assertEquals("still queued before failure " + i, 1, sent.size());
            new EventSendCallback(EventTracker.getInstance(), sent, ctx).onFailure(new Exception("down"));
        }
        assertTrue(mine(store.getEvents(), a).isEmpty());
        // the drop is persistent
        store.load(ctx);
        // After the reload, no event may carry a's UUID.
        for (Event e : store.getEvents()) {
            assertFalse(a.getUuid().equals(e.getUuid()));
        }
    }

    @Test
    public void successRemovesOnlyTheSentEventsAndTheRestSurviveARestart() {
        Context ctx = RuntimeEnvironment.getApplication();
        EventStore store = EventStore.getInstance();
        store.load(ctx);
        Event sentEvent = new Event("rule_sent", ctx);
        store.add(sentEvent);
        // The sent list is taken before later is added, so later is queued but not part of this
        // send.
        List<Event> sent = mine(store.getEvents(), sentEvent);
        Event later = new Event("rule_later", ctx);
        store.add(later);

        new EventSendCallback(EventTracker.getInstance(), sent, ctx).onSuccess();

        // The sent event must be gone after the reload while later, never sent, must remain.
        store.load(ctx);
        boolean sentLeft = false, laterLeft = false;
        for (Event e : store.getEvents()) {
            sentLeft |= e.getUuid().equals(sentEvent.getUuid());
            laterLeft |= e.getUuid().equals(later.getUuid());
        }
        assertFalse(sentLeft);
        assertTrue(laterLeft);
    }
}
