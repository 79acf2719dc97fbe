// Stand-in for Firebase Cloud Messaging's entry point; ak(boolean) is the obfuscated name of
// setAutoInitEnabled. No push server is reachable here.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private boolean autoInitEnabled;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void ak(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
