// Stand-in for the Firebase app start (FirebaseApp.initializeApp): there is no Firebase project
// here; it keeps the application context for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static Context appContext;

    public static FirebaseApp initializeApp(Context context) {
        appContext = context.getApplicationContext();
        return new FirebaseApp();
    }
}
