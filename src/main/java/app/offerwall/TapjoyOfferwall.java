/*
 * Connects the Tapjoy SDK at construction and later shows a Tapjoy offerwall placement on request.
 * The constructor sends AppState.UID both as a connect flag and as the user ID, and reports the
 * connect result only through log calls. showOfferwall does nothing unless Tapjoy reports a
 * connection; otherwise it refreshes the user ID, shows the loading dialog and requests placement
 * content. The placement listener hides the dialog on request failure, on content show and on
 * dismiss, and shows content as soon as the request succeeds.
 */
package app.offerwall;

import android.app.Activity;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import decoder.StringDecoder;
import app.install.EventLogger;
import app.settings.AppState;

public class TapjoyOfferwall extends BaseOfferwall {

    private static final String TAG = StringDecoder.decode(new byte[]{  }, "");

    /**
     * Results of the connect call arrive only through the listener below, so a showOfferwall call
     * before connection succeeds finds isConnected false and returns without showing anything.
     */
    public TapjoyOfferwall(Activity activity) {
        super(activity);
        Hashtable<String, Object> connectFlags = new Hashtable();

        connectFlags.put(StringDecoder.decode(new byte[]{  }, ""), StringDecoder.decode(new byte[]{  }, ""));
        // Hashtable rejects null values, so AppState.UID must be non-null here or put throws
        // NullPointerException.
        connectFlags.put(StringDecoder.decode(new byte[]{  }, ""), AppState.UID);

        Tapjoy.setUserID(AppState.UID);
        // The connection is made with the application context from the activity, not with the
        // activity itself.
        Tapjoy.connect(activity.getApplication(), StringDecoder.decode(new byte[]{  }, ""), connectFlags, new TJConnectListener() {
            // If the connect call was successful.
            @Override
            public void onConnectSuccess() {
                EventLogger.verbose(StringDecoder.decode(new byte[]{  }, ""), StringDecoder.decode(new byte[]{  }, ""));
            }

            // If the connect call failed.
            @Override
            public void onConnectFailure() {
                EventLogger.verbose(StringDecoder.decode(new byte[]{  }, ""), StringDecoder.decode(new byte[]{  }, ""));
            }
        });

    }

    /**
     * The SDK user ID is set again on each show, so a UID that changed after construction is still
     * reported.
     */
    @Override
    public void showOfferwall() {
        super.showOfferwall();
        // 能否连接到 Tapjoy 服务器
        if (Tapjoy.isConnected()) {
            // 告知 Tapjoy 用户
            Tapjoy.setUserID(AppState.UID);

            // The dialog goes up before the request. The request-failure, content-show and dismiss
            // callbacks take it down, and a successful request leaves it up until onContentShow.
            showLoading();

            // 请求填充 Offerwall
            requestPlacement();
        }

    }

    /**
     * The listener must be attached through getPlacement before requestContent at the end of this
     * method, because the request's outcome is delivered only through it.
     */
    private void requestPlacement() {
        String placementName = StringDecoder.decode(new byte[]{  }, "");
// 按 placementName 拿到 placement 并设置回调
        TJPlacement placement  = Tapjoy.getPlacement(placementName, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                // Content is shown as soon as the request succeeds; onContentReady below only
                // logs.
                placement.showContent();
                EventLogger.debug(StringDecoder.decode(new byte[]{  }, ""), StringDecoder.decode(new byte[]{  }, ""));
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                // Without this the loading dialog would stay up after a failed request.
                hideLoading();
                EventLogger.debug(StringDecoder.decode(new byte[]{  }, ""), StringDecoder.decode(new byte[]{  }, ""));
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                // Called when the content is ready to be displayed.
                EventLogger.debug(StringDecoder.decode(new byte[]{  }, ""), StringDecoder.decode(new byte[]{  }, ""));
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                // Content is now on screen, so the loading indicator is removed.
                hideLoading();
                EventLogger.debug(StringDecoder.decode(new byte[]{  }, ""), StringDecoder.decode(new byte[]{  }, ""));
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                // Calling hideLoading again after onContentShow is harmless, because it tolerates
                // repeated dismissal.
                hideLoading();
                EventLogger.debug(StringDecoder.decode(new byte[]{  }, ""), StringDecoder.decode(new byte[]{  }, ""));

                //余额
                Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
                    @Override
                    public void onEarnedCurrency(String currencyName, int amount) {

                    }
                });

                Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
                    @Override
                    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {

                    }

                    @Override
                    public void onGetCurrencyBalanceResponseFailure(String error) {
                    }
                });


            }

            // Purchase requests are only logged here.
            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                EventLogger.debug(StringDecoder.decode(new byte[]{  }, ""), StringDecoder.decode(new byte[]{  }, ""));
            }

            // Reward requests are only logged, with no credit applied here.
            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                EventLogger.debug(StringDecoder.decode(new byte[]{  }, ""), StringDecoder.decode(new byte[]{  }, ""));
            }

            @Override
            public void onClick(TJPlacement placement) {

            }
        });

        // 请求 Content
        placement.requestContent();
    }

    /**
     * Supplies the provider name required by BaseOfferwall, decoded on every call.
     */
    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{  }, "");
    }
}
