/*
 * Adapts a logout outcome into a login failure: whichever way the logout ends, the wrapped login
 * callback receives the same 10016 error with reason lastGoogleAcccountExpired.
 */
package auth.google;

import app.account.LoginHandler;
import com.branelin.core.info.BranelinSDKError;

class ExpiredAccountLogoutCallback implements LoginHandler.LogoutCallback {
    final GoogleLoginProvider provider;
    final LoginHandler.LoginCallback callback;

    ExpiredAccountLogoutCallback(GoogleLoginProvider provider, LoginHandler.LoginCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            callback.onFail(BranelinSDKError.newBuilder(10016)
                    .reason("lastGoogleAcccountExpired")
                    .domain("SDKErrorDomainSDKClient")
                    .build());
        }
    }

    @Override
    public void onFail(BranelinSDKError e) {
        // The logout error e is dropped, so callers see the same 10016 error as after a successful
        // logout; a null callback skips reporting entirely.
        if (callback != null) {
            callback.onFail(BranelinSDKError.newBuilder(10016)
                    .reason("lastGoogleAcccountExpired")
                    .domain("SDKErrorDomainSDKClient")
                    .build());
        }
    }
}
