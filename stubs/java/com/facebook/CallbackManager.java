// Stand-in for the Facebook SDK (com.facebook.CallbackManager): hands the login screen's answer to
// the registered login callback.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new com.facebook.login.LoginCallbackManager();
        }
    }
}
