// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String EXTRA_ACCOUNT_ID = "gms.signin.account_id";
    static final String EXTRA_CLIENT_ID = "gms.signin.client_id";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * The sign-in screen for this device's account: answered with RESULT_OK and this intent, the
     * user signed in; with no data, the user cancelled.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_ACCOUNT_ID, GoogleSignIn.accountId(activity));
        intent.putExtra(EXTRA_CLIENT_ID, options.serverClientId);
        GoogleSignIn.setSignedIn(activity, true);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.setSignedIn(activity, false);
        return Tasks.forResult(null);
    }
}
