package app.offerwall;

import android.app.Activity;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;

import decoder.StringDecoder;
import app.error.OfferwallError;
import app.listener.OfferwallListener;
import app.install.EventLogger;
import app.settings.AppState;

public class IronSourceOfferwall extends BaseOfferwall implements OfferwallListener {

    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{  }, "");
    }

    public IronSourceOfferwall(Activity activity) {
        super(activity);
        IronSource.shouldTrackNetworkState(activity, true);
        SupersonicConfig.getConfigObj().setClientSideCallbacks(false);
        IronSource.setUserId(AppState.UID);
        IronSource.init(activity, StringDecoder.decode(new byte[]{  }, ""), new IronSource.AD_UNIT[]{IronSource.AD_UNIT.OFFERWALL});
        IronSource.setOfferwallListener(this);
    }

    @Override
    public void showOfferwall() {
        super.showOfferwall();
        IronSource.setUserId(AppState.UID);
        if (IronSource.isOfferwallAvailable()) {
            showLoading();
            IronSource.showOfferwall();
        }
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{  }, "");
    }

    /**
     * Called when the Offerwall availability changes.
     * @param isAvailable 是否填充
     */
    @Override
    public void onOfferwallAvailable(boolean isAvailable) {
        if (isAvailable) {
            hideLoading();
        }
    }

    /**
     * Called each time the Offerwall is shown.
     */
    @Override
    public void onOfferwallOpened() {
        hideLoading();
    }

    /**
     * Called each time the Offerwall is closed.
     */
    @Override
    public void onOfferwallClosed() {
        hideLoading();
    }

    /**
     * Invoked when called to show the Offerwall but it wasn't available.
     *
     * @param error - Indicates the reason for the Offerwall show failure
     */
    @Override
    public void onOfferwallShowFailed(OfferwallError error) {
        hideLoading();
        EventLogger.verbose(TAG, StringDecoder.decode(new byte[]{  }, "") + error.getErrorMessage());
    }

    /**
     * Invoked each time the user completes an Offerwall offer.
     *
     * @param credits            - points credit
     * @param totalCredits       - Indicates the total amount of points earned
     * @param totalCreditsFlag   - set when the exact total amount of points earned is not known
     * @return always true
     */
    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        hideLoading();
        return true;
    }

    /**
     * 拉取积分失败
     * @param error 拉取积分失败时信息
     */
    @Override
    public void onGetOfferwallCreditsFailed(OfferwallError error) {
        EventLogger.verbose(TAG, StringDecoder.decode(new byte[]{  }, "") + error.getErrorMessage());
        hideLoading();
    }
}
