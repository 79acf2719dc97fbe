/*
 * Declares the calls an analytics backend offers the app: logging events and setting user
 * properties under an origin string, managing conditional user properties, reading current user
 * properties, and subscribing a listener for events. The interface fixes only signatures and the
 * nullability, size and thread annotations on them. Methods marked @WorkerThread are meant to be
 * called off the main thread.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface AnalyticsApi {

    /**
     * Returns a Subscription handle that the caller keeps in order to activate it, narrow it to a
     * set of event names, or unregister the listener.
     */
    @KeepForSdk
    Subscription subscribe(String origin, EventListener eventListener);

    @KeepForSdk
    void setConditionalProperty(@NonNull ConditionalUserProperty conditionalUserProperty);

    @KeepForSdk
    void clearConditionalUserProperty(@NonNull @Size(max = 24, min = 1) String name,
                                      @Nullable String eventName,
                                      @Nullable Bundle bundle);

    @WorkerThread
    @KeepForSdk
    List<ConditionalUserProperty> getConditionalUserProperties(
            @NonNull String origin,
            @Nullable @Size(max = 23, min = 1) String name);

    @WorkerThread
    @KeepForSdk
    int getMaxUserProperties(@NonNull @Size(min = 1) String origin);

    @WorkerThread
    @KeepForSdk
    Map<String, Object> getUserProperties(boolean includeInternal);

    @KeepForSdk
    void logEvent(@NonNull String origin,
                  @NonNull String name,
                  Bundle bundle);

    @KeepForSdk
    void setUserProperty(@NonNull String origin,
                         @NonNull String name,
                         Object value);

    @KeepForSdk
    interface EventListener {
        @KeepForSdk
        void onEvent(int id, @Nullable Bundle bundle);
    }

    @KeepForSdk
    interface Subscription {
        @KeepForSdk
        void activate();

        @KeepForSdk
        void setEventNames(Set<String> eventNames);

        @KeepForSdk
        void unregister();
    }

    /**
     * Plain mutable holder passed to setConditionalProperty and returned by
     * getConditionalUserProperties. It has no constructor logic or validation, so each field
     * starts at null, false or 0 until set.
     */
    @KeepForSdk
    class ConditionalUserProperty {
        @KeepForSdk
        public String origin;
        @KeepForSdk
        public boolean active;
        @KeepForSdk
        public String expiredEventName;
        @KeepForSdk
        public Bundle expiredEventParameters;
        @KeepForSdk
        public String triggeredEventName;
        @KeepForSdk
        public long triggeredTimestamp;
        @KeepForSdk
        public long creationTimestamp;
        @KeepForSdk
        public String name;
        @KeepForSdk
        public long triggerTimeout;
        @KeepForSdk
        public Object value;
        @KeepForSdk
        public String triggerEventName;
        @KeepForSdk
        public Bundle triggerParameters;
        @KeepForSdk
        public String timedOutEventName;
        @KeepForSdk
        public Bundle timedOutEventParameters;
        @KeepForSdk
        public long timeToLive;
    }
}
