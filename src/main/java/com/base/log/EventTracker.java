/*
 * Builds tracking events and passes them to a background thread, which stores them and uploads
 * them in batches. Each public track method builds an Event and hands it to dispatchEvent; sends
 * are requested through dispatchAction. Before initialize has run, both buffer their input in
 * pending lists. After that, runInService puts the event and an action code into an Intent, gives
 * the event an index, and passes the Intent to EventDispatcher. On the analyze thread,
 * handleIntent either saves the event and sends once 20 are stored, or sends everything stored
 * through EventUploader. EventSendCallback then handles the upload result.
 */
package com.base.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.base.device.FingerInfo;
import com.base.log.comman.Event;
import com.base.log.comman.EventUploader;
import com.base.log.comman.TaskScheduler;
import com.base.log.config.ApplicationContextHolder;
import com.base.log.exception.ApiException;
import com.base.util.LogUtil;
import com.base.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import store.EventStore;

public class EventTracker {
    /**
     * These extra keys are also read by EventDispatcher, so the Intent built here and the one read
     * there must use the same names.
     */
    public static final String EXTRA_EVENT = "analyze_event";
    public static final String EXTRA_ONCHECK = "analyze_oncheck";

    private static final String EXTRA_ACTION = "analyze_action";
    /**
     * The action code goes in EXTRA_ACTION; an Intent without it reads as ACTION_NONE, which
     * handleIntent ignores.
     */
    private static final int ACTION_SAVE = 0;   //保存
    private static final int ACTION_SEND = 1;   //发送
    private static final int ACTION_NONE = -1;  //不做任何处理

    /**
     * 20 * 1000 = 20000 ms, the wait before EventSendCallback retries a failed upload.
     */
    public static final long SEND_RETRY_DELAY_MS = 20 * 1000;

    /**
     * The flag is read without a lock as a fast path and checked again under the
     * EventTracker.class lock before anything is buffered.
     */
    private static Boolean initialized = false;
    private String appName;
    /**
     * -1 means no game_start is open; trackGameEnd adds a duration only when this is positive and
     * then resets it.
     */
    long lastStartTime = -1;
    /**
     * These lists are filled under the class lock before initialisation, then replayed in order
     * and cleared by initialize.
     */
    private List<Event> pendingEvents = new LinkedList<>();
    private List<Integer> pendingActions = new LinkedList<>();

    public static void init(Context context) {
        //init Track
        Holder.INSTANCE.initialize(context);
    }

    /**
     * Off the analyze thread, the send is re-queued as ACTION_SEND so the store is read only on
     * the worker. On the worker, every stored event is uploaded, and the callback gets the same
     * list so it can remove or retry exactly those events.
     */
    final void sendPendingEvents(final Context context) {
        if (!EventDispatcher.isOnAnalyzeThread()) {
            dispatchAction(context, ACTION_SEND);
            return;
        }

        List<Event> events = EventStore.getInstance().getEvents();
        if (events.size() > 0) {
            EventUploader.getInstance().sendEvents(context, events, new EventSendCallback(this, events, context));
        }
    }

    /**
     * A second call returns at once. The first call syncs server time, loads stored events, starts
     * the scheduler and registers a periodic send using the application context.
     */
    private void initialize(Context context) {
        if (initialized)
            return;
        synchronized (EventTracker.class) {
            flushEvents(context);
            //加载存储的事件
            EventStore.getInstance().load(context);

            //初始化事件调度器
            TaskScheduler.getInstance().start();
            //添加定时发送任务到事件调度器
            final Context ctx = context.getApplicationContext();
            TaskScheduler.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    dispatchAction(ctx, ACTION_SEND);
                }
            });
            // The flag is set before the replay below, so replayed calls go straight to
            // runInService instead of being buffered again.
            initialized = true;
        }
        //待发送的事件，
        for (Event pendingEvent : pendingEvents) {
            dispatchEvent(context, pendingEvent);
        }

        //待自动发送事件
        for (Integer pendingAction : pendingActions) {
            dispatchAction(context, pendingAction.intValue());
        }

        // The lists are cleared only after both replays have run.
        pendingEvents.clear();
        pendingActions.clear();
    }

    public static EventTracker getInstance() {
        return Holder.INSTANCE;
    }

    public void trackViewedContent(Context context) {
        Event event = new Event("SDK_fbev_viewedContent", context);
        dispatchEvent(context, event);
    }

    /**
     * Any exception while building or dispatching this event is swallowed, so the caller never
     * sees a failure.
     */
    public void trackGetPPidStart(Context context){
        try {
            Event event = new Event("SDK_onStartGetPPid", context);
            dispatchEvent(context, event);
        } catch (Exception e) {
            //ignore exception
        }
    }

    public void trackGetPPidSuccess(Context context){
        try {
            Event event = new Event("SDK_onGetPPidSuccess", context);
            dispatchEvent(context, event);
        } catch (Exception e) {
            //ignore exception
        }
    }

    /**
     * Asks for all stored events to be uploaded; before init the request is buffered and replayed
     * by initialize.
     */
    public void triggerSend(Context context) {
        dispatchAction(context, ACTION_SEND);
    }

    /**
     * The mission methods (on_begin, on_complete, on_fail) all record the mission under the same
     * missionId key.
     */
    public void trackMissionComplete(Context context, String missionId) {
        Event event = new Event("on_complete", context);
        event.add("missionId", missionId);
        dispatchEvent(context, event);
    }

    public void trackRegistration(Context context, String registrationMethod) {
        Event event = new Event("SDK_fbev_completedRegistration", context);
        event.add("registrationMethod", registrationMethod);
        dispatchEvent(context, event);
    }

    public void trackAchievementUnlocked(Context context, String des) {
        Event event = new Event("SDK_fbev_unlockedAchievement", context);
        event.add("description", des);
        dispatchEvent(context, event);
    }

    public void trackSwitchAccount(Context context) {
        try {
            Event event = new Event("SDK_onClickSwitchAccount", context);
            dispatchEvent(context, event);
        } catch (Exception e) {
            //ignore exception
        }
    }

    /**
     * The page name is used as the event id, and the empty URL means only currentTime is added.
     */
    public void trackPage(Context context, String page) {
        trackEventWithUrl(context, page, "");
    }

    /**
     * A blank reason is left out, so the event then has no msg field.
     */
    public void trackPinpointInitFail(Context context, String reason) {
        Event event = new Event("SDK_pinpoinInitFail", context);
        if (!StringUtil.isBlank(reason)) {
            event.add("msg", reason);
        }
        dispatchEvent(context, event);
    }


    public void trackLogout(Context context) {
        try {
            Event event = new Event("SDK_onLogoutCurrentAccount", context);
            dispatchEvent(context, event);
        } catch (Exception e) {
            //ignore exception
        }
    }

    public void trackUse(Context context, String item_name, int item_num) {
        Event event = new Event("on_use", context);
        event.add("item_name", item_name);
        event.add("item_num", Integer.valueOf(item_num));
        dispatchEvent(context, event);
    }

    /**
     * This throws AssertionError, which is an Error and not an Exception, if initialize has not
     * finished.
     */
    public static void assertInitialized() {
        if (!initialized) {
            throw new AssertionError("Please call JMData.initWith: before using any JMData feature!");
        }
    }

    /**
     * 记录本地生成puid
     */
    public void trackPuidCreate(Context context, final String puid) {
        final Event event = new Event("SDK_puid_create_new", context);
        if (!StringUtil.isBlank(puid)) {
            event.add("value", puid);
        }
        dispatchEvent(context, event);
    }

    /**
     * 记录本地生成openId
     */
    public void trackOpenIdCreate(Context context, final String openId) {
        final Event event = new Event("SDK_openId_create_new", context);
        if (!StringUtil.isBlank(openId)) {
            event.add("value", openId);
        }
        dispatchEvent(context, event);
    }
    /**
    * 记录本地生成openToken
    */
    public void trackOpenTokenCreate(Context context, final String openToken) {
        final Event event = new Event("SDK_openToken_create_new", context);
        if (!StringUtil.isBlank(openToken)) {
            event.add("value", openToken);
        }
        dispatchEvent(context, event);
    }
    /**
     * The puid argument is stored under the reason key.
     */
    public void trackPurchase(Context context, String puid, String item_name, int item_num, double res_num, String res_name) {
        Event event = new Event("on_purchase", context);
        event.add("item_name", item_name);
        event.add("item_num", Integer.valueOf(item_num));
        event.add("res_name", res_name);
        event.add("res_num", Double.valueOf(res_num));
        event.add("reason", puid);
        dispatchEvent(context, event);
    }

    /**
     * This differs from trackPushDelivered only in its event name; blank ids are left out.
     */
    public void trackPushReceived(Context context, String msgID, String groupID) {
        Event event = new Event("SDK_receivePushMsg0", context);
        if (!StringUtil.isBlank(msgID)) {
            event.add("msgID", msgID);
        }
        if (!StringUtil.isBlank(groupID)) {
            event.add("groupID", groupID);
        }
        dispatchEvent(context, event);
    }

    /**
     * Only syncs server time through EventUploader; it does not send stored events.
     */
    public void flushEvents(Context context) {
        EventUploader.getInstance().syncServerTime(context);
    }

    public void trackCleanLogin(Context context) {
        try {
            Event event = new Event("SDK_onCleanLogInState", context);
            dispatchEvent(context, event);
        } catch (Exception e) {
            //ignore exception
        }
    }

    public void trackReward(Context context, double priceInVirtualCurrency, String reason) {
        Event event = new Event("on_reward", context);
        event.add("reason", reason);
        event.add("priceInVirtualCurrency", Double.valueOf(priceInVirtualCurrency));
        dispatchEvent(context, event);
    }

    public void trackGetPPidFail(Context context) {
        try {
            Event event = new Event("SDK_onGetPPidFail", context);
            dispatchEvent(context, event);
        } catch (Exception e) {
            //ignore exception
        }
    }

    public void trackMissionBegin(Context context, String missionId) {
        Event event = new Event("on_begin", context);
        event.add("missionId", missionId);
        dispatchEvent(context, event);
    }

    public void trackMissionFail(Context context, String missionId, String reason) {
        Event event = new Event("on_fail", context);
        event.add("missionId", missionId);
        event.add("reason", reason);
        dispatchEvent(context, event);
    }

    /**
     * Reads the stored index, adds one and commits synchronously. For example, 41 becomes 42, and
     * 2147483647 wraps to 0. Any failure is swallowed and leaves the stored value unchanged.
     */
    public void incrementEventIndex(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("PREF_EVENT", Context.MODE_PRIVATE);
            int eventIndex = prefs.getInt("KEY_EVENT_INDEX", 0);
            if (eventIndex == Integer.MAX_VALUE) {
                eventIndex = 0;
            } else {
                eventIndex += 1;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("KEY_EVENT_INDEX", eventIndex).commit();
        } catch (Exception e) {
            //ignore exception
        }
    }

    public void trackPushDelivered(Context context, String msgID, String groupID) {
        Event event = new Event("SDK_receivePushMsg", context);
        if (!StringUtil.isBlank(msgID)) {
            event.add("msgID", msgID);
        }
        if (!StringUtil.isBlank(groupID)) {
            event.add("groupID", groupID);
        }
        dispatchEvent(context, event);
    }

    /**
     * The playerId argument goes under type, and the flag picks inner or global for place.
     */
    public void trackBackupSucceed(Context context, String playerId, boolean localBackupFile) {
        Event event = new Event("on_back_up_succeed", context);
        event.add("type", playerId);
        if (localBackupFile) {
            event.add("place", "inner");
        } else {
            event.add("place", "global");
        }
        dispatchEvent(context, event);
    }

    /**
     * Passes an empty pushID, so the click event never carries campaignID.
     */
    public void trackPushClick(Context context, String msgID, String groupID, String title) {
        trackPushClickStart(context, msgID, groupID, "", title);
    }

    /**
     * Before init, the event is buffered and later replayed with the context given to initialize.
     * After init, it goes to runInService as ACTION_SAVE.
     */
    private void dispatchEvent(Context context, Event event) {
        if (!initialized) {
            synchronized (EventTracker.class) {
                if (!initialized) {
                    pendingEvents.add(event);
                    return;
                }
            }
        }
        runInService(context, ACTION_SAVE, event);
    }

    public void trackBackupFail(Context context, String playerId, String failInfo, boolean localBackupFile) {
        Event event = new Event("on_back_up_fail", context);
        event.add("type", playerId);
        event.add("reason", failInfo);
        if (localBackupFile) {
            event.add("place", "inner");
        } else {
            event.add("place", "global");
        }
        dispatchEvent(context, event);
    }

    /**
     * The query string is cut at the first '?'. For example, "shop/item?id=3" becomes "shop/item".
     * A URL starting with '?' has position 0 and is kept whole.
     */
    public void trackEventWithUrl(Context context, String eventId, String currentUrl) {
        Event event = new Event(eventId, context);

        //获取当前时间
        event.add("currentTime", String.valueOf(System.currentTimeMillis()));
        if (!StringUtil.isBlank(currentUrl)) {
            int position = currentUrl.indexOf("?");
            if (position > 0) {
                currentUrl = currentUrl.substring(0, position);
            }
            event.add("url", currentUrl);
        }
        dispatchEvent(context, event);
    }

    /**
     * Returns -1 for a null context or any exception, and 0 when no index has been stored yet.
     */
    public int getEventIndex(Context context) {
        if (context == null) {
            return -1;
        }

        try {
            SharedPreferences prefs = context.getSharedPreferences("PREF_EVENT", Context.MODE_PRIVATE);
            return prefs.getInt("KEY_EVENT_INDEX", 0);
        } catch (Exception e) {
            //ignore exception
        }
        return -1;
    }

    public void trackBackupStart(Context context, String playerId) {
        Event event = new Event("on_back_up_start", context);
        event.add("type", playerId);
        dispatchEvent(context, event);
    }

    /**
     * Uses the held application context and returns silently when none is held. Device identifiers
     * are added next to the duration, which is in seconds as passed by HeartBeatHandler.
     */
    public void trackOnlineTime(long durationSeconds) {
        Context context = ApplicationContextHolder.get();
        if (context == null) {
            return;
        }
        Event event = new Event("online_time", context);

        Map<String, Object> data = new HashMap<String, Object>();
        fillDeviceInfo(context, data);
        event.add(data);

        event.add("duration", Long.valueOf(durationSeconds));
        dispatchEvent(context, event);
    }

    public void trackLevelAchieved(Context context, String playerId) {
        Event event = new Event("SDK_fbev_achievedLevel", context);
        event.add("level", playerId);
        dispatchEvent(context, event);
    }

    /**
     * Writes the five identifier keys into the given map, replacing any existing values under
     * those keys; the android_id entry comes from the local named mac.
     */
    private void fillDeviceInfo(Context context, Map<String, Object> data) {
        String imei = null;

        imei = FingerInfo.getFinger(context).getImei(context);
        String mac = null;

        mac = FingerInfo.getFinger(context).getAndroid_id(context);
        String macAddr = FingerInfo.getFinger(context).getMacAddress();
        String idfa = FingerInfo.getFinger(context).getIdfa();
        String oaid = FingerInfo.getFinger(context).getOAID();

        data.put("imei", imei);
        data.put("android_id", mac);
        data.put("mac", macAddr);
        data.put("idfa", idfa);
        data.put("oaid", oaid);
    }

    /**
     * The ev key is required: if it is missing or blank, a JSONException is raised and turned into
     * an ApiException. Other keys become event fields with their JSON values. For example,
     * {"ev":"login","lvl":3} gives event login with lvl=3.
     */
    public void trackEventJson(String jsonStr) throws ApiException {
        Context context = ApplicationContextHolder.get();
        try {
            JSONObject json = new JSONObject(jsonStr);
            String ev = json.getString("ev");
            if (StringUtil.isBlank(ev)) {
                throw new JSONException("ev must not be empty");
            }
            Event event = new Event(ev, context);
            json.remove("ev");
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                event.add(key, json.get(key));
            }
            dispatchEvent(context, event);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("EventFail: " + jsonStr);
            throw ApiException.getJsonException(e.getMessage(), ApiException.getString(e));
        }
    }

    /**
     * A null map is replaced by a new one. Otherwise the caller's own map gets the device keys,
     * because the same map is filled and then added.
     */
    public void trackEvent(String event, Map<String, Object> trackData) {
        Context context = ApplicationContextHolder.get();

        if (trackData == null) {
            trackData = new HashMap<String, Object>();
        }
        fillDeviceInfo(context, trackData);

        Event evt = new Event(event, context);
        evt.add(trackData);
        dispatchEvent(context, evt);
    }


    /**
     * The extra map is added after currentTime and url, so an extra entry with one of those keys
     * is added last.
     */
    public void trackEventWithParams(Context context, String eventId, String currentUrl, Map<String, Object> extra) {
        Event event = new Event(eventId, context);

        //获取当前时间
        event.add("currentTime", String.valueOf(System.currentTimeMillis()));
        if (!StringUtil.isBlank(currentUrl)) {
            int position = currentUrl.indexOf("?");
            if (position > 0) {
                currentUrl = currentUrl.substring(0, position);
            }
            event.add("url", currentUrl);
        }
        event.add(extra);
        dispatchEvent(context, event);
    }

    public void trackLevelUpdate(Context context, String roleId, int roleLevel) {
        Event event = new Event("update", context);
        event.add("level", Integer.valueOf(roleLevel));
        event.add("role_name", roleId);
        dispatchEvent(context, event);
    }

    /**
     * Records the start time used by trackGameEnd; the Activity serves as the context and its
     * toString value is recorded.
     */
    public void trackGameStart(Activity act) {
        lastStartTime = System.currentTimeMillis();
        Event event = new Event("game_start", act);
        event.add("activity", act.toString());
        dispatchEvent(act, event);
    }

    /**
     * gameDuration is taken in milliseconds and divided by 1000, so 125400 becomes 125. A second
     * end without a new start carries no duration.
     */
    public void trackGameEnd(Activity act, long gameDuration) {
        Event event = new Event("game_end", act);
        event.add("activity", act.toString());
        if (lastStartTime > 0) {
            event.add("duration", Long.valueOf(gameDuration / 1000));
            lastStartTime = -1;
        }
        dispatchEvent(act, event);
    }

    public void trackAddToCart(Context context, double amount, String contentType, String currency) {
        Event event = new Event("SDK_fbev_addedToCart", context);
        event.add("amount", Double.valueOf(amount));
        event.add("ContentType", contentType);
        event.add("currency", currency);
        dispatchEvent(context, event);
    }

    public void trackCheckout(Context context, String contentId, String contentType, int numItems, boolean
            paymentInfoAvailable, double amount, String currency) {
        Event event = new Event("SDK_fbev_initiatedCheckout", context);
        event.add("ContentType", contentType);
        event.add("amount", Double.valueOf(amount));
        event.add("currency", currency);
        event.add("contentId", contentId);
        event.add("numItems", Integer.valueOf(numItems));
        event.add("paymentInfoAvailable", Boolean.valueOf(paymentInfoAvailable));
        dispatchEvent(context, event);
    }

    public void trackTutorialComplete(Context context, boolean bool) {
        Event event = new Event("SDK_fbev_completedTutorial", context);
        // The boolean is sent as 1 or 0.
        event.add("completed", Integer.valueOf(bool ? 1 : 0));
        dispatchEvent(context, event);
    }

    public void trackPurchaseSuccess(Context context, double amount, String currency) {
        Event event = new Event("SDK_fbev_purchaseSuc", context);
        event.add("amount", Double.valueOf(amount));
        event.add("currency", currency);
        dispatchEvent(context, event);
    }

    /**
     * The arguments are renamed on the event: deviceId becomes endpointid, and remoteAppId becomes
     * appid.
     */
    public void trackPushInitSucceed(Context context, String deviceToken, String deviceId, String remoteAppId) {
        Event event = new Event("SDK_pinpoinInitSucceed", context);
        if (!StringUtil.isBlank(deviceId)) {
            event.add("endpointid", deviceId);
        }
        if (!StringUtil.isBlank(deviceToken)) {
            event.add("deviceToken", deviceToken);
        }
        if (!StringUtil.isBlank(remoteAppId)) {
            event.add("appid", remoteAppId);
        }
        dispatchEvent(context, event);
    }

    public void trackPushClickStart(Context context, String msgID, String groupID, String pushID, String title) {
        Event event = new Event("SDK_clickPushStartGame", context);
        if (!StringUtil.isBlank(msgID)) {
            event.add("msgID", msgID);
        }
        if (!StringUtil.isBlank(groupID)) {
            event.add("groupID", groupID);
        }
        if (!StringUtil.isBlank(pushID)) {
            event.add("campaignID", pushID);
        }
        if (!StringUtil.isBlank(title)) {
            event.add("title", title);
        }
        dispatchEvent(context, event);
    }

    public void trackPushShouldShow(Context context, String msgID, String groupID, String pushID, boolean shouldShow) {
        Event event = new Event("SDK_ifShouldShowPush", context);
        event.add("shouldShow", Boolean.valueOf(shouldShow));
        if (!StringUtil.isBlank(msgID)) {
            event.add("msgID", msgID);
        }
        if (!StringUtil.isBlank(groupID)) {
            event.add("groupID", groupID);
        }
        if (!StringUtil.isBlank(pushID)) {
            event.add("campaignID", pushID);
        }
        dispatchEvent(context, event);
    }

    public void trackPushShowSucceed(Context context, String msgID, String groupID, String pushID, boolean
            succeed, String failureInfo) {
        Event event = new Event("SDK_ifShowSucceed", context);
        event.add("showSucceed", Boolean.valueOf(succeed));
        if (!StringUtil.isBlank(msgID)) {
            event.add("msgID", msgID);
        }
        if (!StringUtil.isBlank(groupID)) {
            event.add("groupID", groupID);
        }
        if (!StringUtil.isBlank(pushID)) {
            event.add("campaignID", pushID);
        }
        if (!StringUtil.isBlank(failureInfo)) {
            event.add("reason", failureInfo);
        }
        dispatchEvent(context, event);
    }

    /**
     * Runs on the analyze thread from handleIntent. With 19 stored events nothing happens; the add
     * that brings the count to 20 uploads all of them.
     */
    private void maybeFlush(Context context) {
        if (EventStore.getInstance().count() >= 20) {
            sendPendingEvents(context);
        }
    }

    /**
     * Uses the same lock and buffering as dispatchEvent, but stores only the action code.
     */
    private void dispatchAction(Context context, int action) {
        if (!initialized) {
            synchronized (EventTracker.class) {
                if (!initialized) {
                    pendingActions.add(Integer.valueOf(action));
                    return;
                }
            }
        }
        runInService(context, action, null);
    }

    /**
     * 交给后台线程处理事件的存储与发送
     */
    private void runInService(Context context, int action, Event event) {
        // A null context drops the request with a debug log. The onCheck extra is written only
        // when it is true, and any exception is logged and swallowed.
        try {
            if (context == null) {
                LogUtil.d("runInService context null");
                return;
            }
            Intent intent = new Intent();
            if (event != null) {
                intent.putExtra(EXTRA_EVENT, event);
                if (event.isOnCheck()) {
                    intent.putExtra(EXTRA_ONCHECK, event.isOnCheck());
                }
            }
            intent.putExtra(EXTRA_ACTION, action);
            // For send actions the event is null, and attachEventIndex does nothing.
            attachEventIndex(context, event);
            //不论是主线程还是什么线程发送，都交给后台线程去执行
            EventDispatcher.getInstance().dispatch(intent, context);
        } catch (Exception e) {
            Log.e("djtest", "runInServiceException");
        }
    }

    /**
     * 为event添加编号
     */
    public synchronized void attachEventIndex(Context context, Event event) {
        if (event != null) {
            if (event.getData().opt("event_index") == null) {
                int eventIndex = getEventIndex(context);
                event.add("event_index", Integer.valueOf(eventIndex));
                incrementEventIndex(context);
            }
        }
    }

    /**
     * 处理事件的本地存储和发送逻辑
     */
    public void handleIntent(Intent intent, Context context) {
        // Runs on the analyze thread through EventDispatcher's handler. Save adds the event and
        // checks the flush threshold, send uploads everything stored, and any other code is
        // ignored.
        int action = intent.getIntExtra(EventTracker.EXTRA_ACTION, ACTION_NONE);
        switch (action) {
            case ACTION_SAVE:
                Event event = (Event) intent.getParcelableExtra(EventTracker.EXTRA_EVENT);
                // The onCheck flag is set again from its own extra on the event read from the
                // Intent.
                if (event != null && intent.getBooleanExtra(EventTracker.EXTRA_ONCHECK, false)) {
                    event.setOnCheck(true);
                }
                EventStore.getInstance().add(event);
                maybeFlush(context);
                break;
            case ACTION_SEND:
                sendPendingEvents(context);
                break;
            default:
                break;
        }
    }

    /**
     * Lazily builds the single instance on the first getInstance or init call.
     */
    static class Holder {
        static EventTracker INSTANCE = new EventTracker();
    }

    /**
     * rating and ratingByUser are always recorded; puid, gameuid and feedback only when not blank.
     */
    public void trackRateFeedback(Context context, String puid, String gameuid, String feedback, float rating, int ratingByUser) {
        Event event = new Event("SDK_askToRate_feedback", context);
        if (!StringUtil.isBlank(puid)) {
            event.add("puid", puid);
        }
        if (!StringUtil.isBlank(gameuid)) {
            event.add("gameuid", gameuid);
        }
        if (!StringUtil.isBlank(feedback)) {
            event.add("feedback", feedback);
        }
        event.add("rating", Float.valueOf(rating));
        event.add("ratingByUser", Integer.valueOf(ratingByUser));
        dispatchEvent(context, event);
    }
}
