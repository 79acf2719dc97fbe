// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn). The device's
// Google account is a random id kept in this stand-in's preferences; the sign-in screen is the
// intent getSignInIntent returns, and the host answers it as the user would.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GoogleSignIn {
    private static final String PREFS = "gms_signin_standin";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * Signed in means the sign-in screen was answered and no sign-out followed.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean("signed_in", false) ? new GoogleSignInAccount(accountId(context), null, null) : null;
    }

    static void setSignedIn(Context context, boolean signedIn) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("signed_in", signedIn).apply();
    }

    static String accountId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("account_id", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("account_id", id).apply();
        }
        return id;
    }
}
