// Stand-in for Firebase Cloud Messaging's service base class: the app's subclass receives
// RemoteMessages through onMessageReceived (from a test or host here, as FCM would deliver them).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
