/*
 * Turns the completion of a Google silent sign-in task into a login callback: success yields a
 * GoogleAuthInfo wrapping the returned account, failure yields a 10017 error with reason
 * silentSignInGoogleFail.
 */
package auth.google;

import app.account.LoginHandler;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.branelin.core.info.BranelinSDKError;

class SilentSignInListener implements OnCompleteListener<GoogleSignInAccount> {
    final GoogleLoginProvider provider;
    final LoginHandler.LoginCallback callback;

    SilentSignInListener(GoogleLoginProvider provider, LoginHandler.LoginCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            if (callback != null) {
                callback.onSuccess(new GoogleAuthInfo(account));
            }
        } else {
            // The task's exception, possibly null, is printed and attached as the error cause so
            // the callback can inspect the underlying failure; with a null callback only the print
            // happens.
            Exception exception = task.getException();
            if (exception != null) {
                exception.printStackTrace();
            }
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(10017)
                        .reason("silentSignInGoogleFail")
                        .cause(exception)
                        .domain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
    }
}
