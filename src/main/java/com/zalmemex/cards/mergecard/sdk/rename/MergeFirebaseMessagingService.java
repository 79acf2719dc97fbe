/*
 * Handles push data messages by parsing the data map into a PushMessage through GSON and logging a
 * receive event. A notification is posted only when the message type differs from one decoded
 * value and a stored flag, defaulting to true, allows it. Titles and texts are picked by device
 * locale. Tap and dismiss go as broadcasts to MergeFireBaseNotifBroadcast with ACTION_CLICK or
 * ACTION_DISMISS. The analytics agent's onResume and onPause bracket the handling.
 */
package com.zalmemex.cards.mergecard.sdk.rename;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalmemex.cards.mergecard.R;
import com.zalmemex.cards.mergecard.sdk.game.GameSdkConfig;
import com.umeng.analytics.MobclickAgent;

import decoder.StringDecoder;

import app.constants.ConfigStrings;
import app.install.AnalyticsHelper;
import app.install.AppUtils;

import push.PushMessage;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class MergeFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        com.umeng.analytics.MobclickAgent.onResume(this);
        super.onMessageReceived(remoteMessage);

        try {
            // Any exception while parsing or showing is swallowed, so a malformed message posts
            // nothing but still reaches the onPause call below.
            PushMessage msg = GameSdkConfig.GSON.fromJson(remoteMessage.getData().toString(), PushMessage.class);

            AnalyticsHelper.onEvent(this, ConfigStrings.pushReceiveEvent, msg.getType());

            if (!TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), msg.getType()))
            {
                if (AppUtils.getByKey(this, StringDecoder.decode(new byte[]{}, ""), true)) {
                    showNotification(msg);
                }
            }
        } catch (Exception e) {
        }
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * The ID starts as a random number and is replaced by the type's hash code, so messages of one
     * type replace each other's notification. If hashing throws, the random value stays. A
     * negative ID is swapped for a fresh random one at notify time, e.g. a hash of -5 never
     * replaces an earlier notification.
     */
    private void showNotification(PushMessage msg) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        Random rand = new Random(System.nanoTime());
        int notificationId = rand.nextInt();
        try {
            notificationId = notificationIdOf(msg);
        } catch (Exception e) {
        }
        // The package name serves as the channel id; on Android O and later the channel is created
        // before notify so the notification can be shown.
        String channelId = this.getPackageName();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(pickLocalizedText(msg.getTitles()))
                .setContentText(pickLocalizedText(msg.getContents()))
                .setContentIntent(createContentIntent(this, msg.getType()))
                .setDeleteIntent(createDeleteIntent(this))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis());

        // The BitmapDrawable cast is evaluated before setLargeIcon, so if it throws none of the
        // three settings are applied and the icon from the base builder stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                builder
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(this, R.mipmap.ic_launcher)).getBitmap())
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setSmallIcon(R.drawable.mergecard_notify_small);
            } catch (Exception e) {

            }
        }
        // Sound is requested only when the hour is 8 or later, i.e. 08:00 to 23:59; from midnight
        // to 07:59 it stays silent.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if(hour > 7){
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, this.getString(R.string.app_name), importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        Notification notification = builder.build();
        notificationManager.notify(notificationId < 0 ? new Random(System.nanoTime()).nextInt() : notificationId, notification);
    }

    public static int notificationIdOf(PushMessage msg) {
        return msg.getType().hashCode();
    }

    private PendingIntent createContentIntent(Context context, String type) {
        Intent intent = new Intent();
        intent.setClass(context, MergeFireBaseNotifBroadcast.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, ""), MergeFireBaseNotifBroadcast.ACTION_CLICK);
        if (type != null) {
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), type);
        }
        // Using the current time as request code keeps each notification's PendingIntent distinct;
        // CANCEL_CURRENT replaces an existing one with the same code.
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createDeleteIntent(Context context) {
        Intent deleteIntent = new Intent();
        deleteIntent.setClass(context, MergeFireBaseNotifBroadcast.class);
        deleteIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), MergeFireBaseNotifBroadcast.ACTION_DISMISS);
        // The +1 keeps this request code apart from the content intent built in the same
        // millisecond.
        return PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() + 1), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Lookup order is the lowercased full locale (e.g. "en_us"), then the language ("en"), then
     * one fallback key. It returns "" when none match and null for a null or empty map.
     */
    private String pickLocalizedText(Map<String, String> localeMap) {
        if (localeMap == null) {
            return null;
        }
        if (localeMap.isEmpty()) {
            return null;
        }

        Locale locale = Locale.getDefault();
        String country = locale.toString().toLowerCase();
        String lang = locale.getLanguage();
        String res = "";
        if (localeMap.containsKey(country)) {
            res = localeMap.get(country);
        } else if (localeMap.containsKey(lang)) {
            res = localeMap.get(lang);
        } else if (localeMap.containsKey(StringDecoder.decode(new byte[]{}, ""))) {
            res = localeMap.get(StringDecoder.decode(new byte[]{}, ""));
        }
        return res;
    }
}
