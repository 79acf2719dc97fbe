// Stand-in for the Facebook SDK (the CallbackManager that CallbackManager.Factory makes): an OK
// answer with the login intent signs the user in with a new token; any other answer is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.UUID;

public class LoginCallbackManager implements CallbackManager {
    FacebookCallback<LoginResult> callback;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(LoginManager.EXTRA_USER_ID)) {
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), data.getStringExtra(LoginManager.EXTRA_USER_ID),
                    System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
