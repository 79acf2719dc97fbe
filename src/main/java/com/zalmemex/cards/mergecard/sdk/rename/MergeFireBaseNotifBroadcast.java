/*
 * Handles broadcasts that carry an action code and a payload string as intent extras, defaulting
 * to NO_ACTION and an empty payload when they are absent. A click logs an analytics event and a
 * debug line, then opens MainActivity with the payload. A dismiss only logs.
 */
package com.zalmemex.cards.mergecard.sdk.rename;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import decoder.StringDecoder;

import app.constants.ConfigStrings;
import app.install.AnalyticsHelper;
import app.install.EventLogger;

import com.zalmemex.cards.mergecard.MainActivity;
import com.zalmemex.cards.mergecard.sdk.game.GameSdkConfig;

public class MergeFireBaseNotifBroadcast extends BroadcastReceiver {
    public static String ACTION_KEY = StringDecoder.decode(new byte[]{}, "");
    public static String PAYLOAD_KEY = StringDecoder.decode(new byte[]{}, "");

    /**
     * Any action value other than ACTION_CLICK or ACTION_DISMISS, including this default, matches
     * no case and does nothing.
     */
    public static final int NO_ACTION = -1;
    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;

    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = StringDecoder.decode(new byte[]{}, "");
        if (intent.hasExtra(PAYLOAD_KEY)) {
            payload = intent.getStringExtra(PAYLOAD_KEY);
        }

        int action = NO_ACTION;
        if (intent.hasExtra(ACTION_KEY)) {
            action = intent.getIntExtra(ACTION_KEY, NO_ACTION);
        }

        switch (action) {
            case ACTION_CLICK:
                AnalyticsHelper.onEvent(GameSdkConfig.currentActivity, ConfigStrings.notifyClickEvent, payload);
                EventLogger.d(StringDecoder.decode(new byte[]{}, ""));
                launchMainActivity(context, payload);
                break;
            case ACTION_DISMISS:
                EventLogger.d(StringDecoder.decode(new byte[]{}, ""));
                break;
        }
    }

    /**
     * NEW_TASK lets the activity start from a receiver context, and CLEAR_TOP brings an existing
     * MainActivity forward. The payload is attached only when non-empty.
     */
    private void launchMainActivity(Context context, String payload){
        Intent i = new Intent(context, MainActivity.class);
        if (!TextUtils.isEmpty(payload)) {
            i.putExtra(StringDecoder.decode(new byte[]{}, ""), payload);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(i);
    }
}
