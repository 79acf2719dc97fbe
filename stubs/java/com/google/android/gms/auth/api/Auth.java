// Stand-in for Google Sign-In (com.google.android.gms.auth.api.Auth): reads the sign-in screen's
// answer.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApiReader;

public final class Auth {
    public static final GoogleSignInApiReader GoogleSignInApi = new GoogleSignInApiReader();

    private Auth() {
    }
}
