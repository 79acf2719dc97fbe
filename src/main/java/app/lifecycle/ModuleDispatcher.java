/*
 * Routes an action string to one of two offerwall modules built in the constructor. dispatch
 * compares the action with two decoded strings: a match shows that module's offerwall, and any
 * other action does nothing. openOfferWall only forwards to dispatch.
 */
package app.lifecycle;

import android.app.Activity;

import app.offerwall.IronSourceOfferwall;
import app.offerwall.TapjoyOfferwall;
import decoder.StringDecoder;

public class ModuleDispatcher {

    private TapjoyOfferwall rewardModule = null;
    private IronSourceOfferwall adModule = null;

    public ModuleDispatcher(Activity activity) {
        adModule = new IronSourceOfferwall(activity);
        rewardModule = new TapjoyOfferwall(activity);
    }

    public void openOfferWall(String action) {
        dispatch(action);
    }

    public void dispatch(String action) {
        // equals is called on the action itself, so the action must not be null.
        if (action.equals(StringDecoder.decode(new byte[]{},""))) {
            if (adModule != null) {
                adModule.showOfferwall();
            }
        } else if (action.equals(StringDecoder.decode(new byte[]{},""))) {
            if (rewardModule != null) {
                rewardModule.showOfferwall();
            }
        }
    }
}
