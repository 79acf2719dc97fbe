// Stand-in for Google Sign-In (the GoogleSignInApi object behind Auth.GoogleSignInApi): an answer
// holding the sign-in intent means the user signed in; no intent means a cancel. The ID token is
// issued for the client id and names the account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApiReader {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID)) {
            return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "cancelled"));
        }
        String id = data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID);
        String idToken = data.getStringExtra(GoogleSignInClient.EXTRA_CLIENT_ID) + ":" + id;
        return new GoogleSignInResult(new GoogleSignInAccount(id, idToken, "Player " + id.substring(0, 4)),
                new Status(CommonStatusCodes.SUCCESS, null));
    }
}
