// Stand-in for Tencent push (XG). There is no push service here: registration makes a device
// token locally, binding keeps the account, and a local notification is posted through Android's
// NotificationManager at once (the date/hour/min schedule is kept on the message only).
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    static String token;
    static String account;
    static int nextId = 1;

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    public static void bindAccount(Context context, String acc) {
        account = acc;
    }

    public static long addLocalNotification(Context context, XGLocalMessage msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("xg_local", "local", NotificationManager.IMPORTANCE_DEFAULT));
        Notification n = new Notification.Builder(context, "xg_local")
                .setContentTitle(msg.title).setContentText(msg.content)
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        int id = nextId++;
        nm.notify(id, n);
        return id;
    }
}
