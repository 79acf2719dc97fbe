// Stand-in for the Facebook SDK (com.facebook.login.LoginManager): the login screen is started for
// a result; the host answers it as the user would and the activity hands the answer on to
// CallbackManager.onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    static final String EXTRA_USER_ID = "facebook.login.user_id";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((LoginCallbackManager) callbackManager).callback = callback;
    }

    /**
     * The login screen for this device's Facebook user.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String userId = activity.getSharedPreferences("facebook_standin", Activity.MODE_PRIVATE).getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            activity.getSharedPreferences("facebook_standin", Activity.MODE_PRIVATE).edit().putString("user_id", userId).apply();
        }
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
