// Stand-in for the Firebase app start (FirebaseApp.initializeApp, under its obfuscated name d_2.au):
// there is no Firebase project here; it keeps the application context for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;

public class d_2 {
    public static Context appContext;

    public static void au(Context context) {
        appContext = context.getApplicationContext();
    }
}
