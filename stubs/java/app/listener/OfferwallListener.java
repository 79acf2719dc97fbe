// Stand-in for IronSource's offer-wall listener (the SDK's type, renamed into app.listener in this build).
package app.listener;

import app.error.OfferwallError;

public interface OfferwallListener {
    void onOfferwallAvailable(boolean isAvailable);

    void onOfferwallOpened();

    void onOfferwallShowFailed(OfferwallError error);

    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOfferwallCreditsFailed(OfferwallError error);

    void onOfferwallClosed();
}
