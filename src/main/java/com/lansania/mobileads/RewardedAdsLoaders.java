/*
 * Keeps an AdLoader per rewarded ad unit and drives its request. startLoad fetches the server's
 * JSON, turns a good answer into an AdResponse kept as the last answer, and passes it to the
 * manager's loadCustomEvent; failures go to the manager's onNetworkError. mLoading covers only the
 * network request. mLoaded is set by markLoaded and cleared by a new load, by playback start and
 * by close, so isReady tells whether an ad is waiting to be shown. The last answer also supplies
 * the click-tracking URL.
 */
package com.lansania.mobileads;

import android.content.Context;

import com.galvono.AdEventTracker;
import com.lansania.network.AdResponse;
import com.lansania.network.LansaNiaNetworkError;
import com.lansania.network.Networking;
import com.lansania.volley.Request;
import com.lansania.volley.Response;
import com.lansania.volley.VolleyError;
import com.lansania.volley.toolbox.JsonObjectRequest;
import com.lansania.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the ad server for each rewarded ad unit and hands the answer to the manager, which loads
 * the adapter it names. A retry (an empty URL) goes to the failover URL of the last answer.
 */
public class RewardedAdsLoaders {

    /**
     * Created on the first startLoad for a unit and reused after that; removeLoader drops it
     * together with its last answer.
     */
    static class AdLoader {
        boolean mLoading;
        boolean mLoaded;
        AdResponse mLastDeliveredResponse;
    }

    private final LansaNiaRewardedVideoManager mManager;
    final Map<String, AdLoader> mAdUnitToAdLoader = new HashMap<>();

    RewardedAdsLoaders(LansaNiaRewardedVideoManager manager) {
        mManager = manager;
    }

    public boolean isReady(String adUnitId) {
        AdLoader loader = mAdUnitToAdLoader.get(adUnitId);
        return loader != null && loader.mLoaded;
    }

    public boolean isLoading(String adUnitId) {
        AdLoader loader = mAdUnitToAdLoader.get(adUnitId);
        return loader != null && loader.mLoading;
    }

    /** True while the last answer for the unit names a further network to try. */
    public boolean canRetry(String adUnitId) {
        AdLoader loader = mAdUnitToAdLoader.get(adUnitId);
        // Example: after an answer with failover URL F, this is true once the request has
        // finished. It is false with no answer yet, with a null or empty F, or while a request is
        // in flight.
        return loader != null && !loader.mLoading && loader.mLastDeliveredResponse != null
                && loader.mLastDeliveredResponse.getFailoverUrl() != null
                && loader.mLastDeliveredResponse.getFailoverUrl().length() > 0;
    }

    public void startLoad(Context context, final String adUnitId, String url, LansaNiaErrorCode retryReason) {
        AdLoader loader = mAdUnitToAdLoader.get(adUnitId);
        if (loader == null) {
            loader = new AdLoader();
            mAdUnitToAdLoader.put(adUnitId, loader);
        }
        // With no earlier answer, a null or empty URL goes to the request unchanged.
        if ((url == null || url.length() == 0) && loader.mLastDeliveredResponse != null) {
            url = loader.mLastDeliveredResponse.getFailoverUrl();
        }
        // A new load clears mLoaded, so the unit is not ready again until markLoaded is called.
        loader.mLoading = true;
        loader.mLoaded = false;
        // The callbacks update this loader object itself. If removeLoader runs before the reply,
        // they change the removed object and leave the map untouched.
        final AdLoader current = loader;
        Networking.getRequestQueue(context).add(new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        current.mLoading = false;
                        JSONObject state = response.optJSONObject("state");
                        JSONObject data = response.optJSONObject("data");
                        // Anything other than state.code 0 with a data object counts as no fill,
                        // and a missing code reads as -1. Example:
                        // {"state":{"code":2,"message":"m"}} reports NO_FILL with message m, and a
                        // missing state reports "no state". In both cases the last answer is left
                        // as it was.
                        if (state == null || state.optInt("code", -1) != 0 || data == null) {
                            mManager.onNetworkError(new LansaNiaNetworkError(
                                    state == null ? "no state" : state.optString("message"),
                                    LansaNiaNetworkError.Reason.NO_FILL), adUnitId);
                            return;
                        }
                        AdResponse adResponse = AdResponse.fromJson(data);
                        // Stored before the manager is told, so failover and click tracking use
                        // this answer from then on.
                        current.mLastDeliveredResponse = adResponse;
                        AdEventTracker.reportDeliverResponse(adResponse);
                        // mLoaded stays false here; the unit counts as ready only once markLoaded
                        // is called.
                        mManager.loadCustomEvent(adResponse);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        current.mLoading = false;
                        // The request error itself goes to the manager, and the loader keeps its
                        // last answer.
                        mManager.onNetworkError(error, adUnitId);
                    }
                }));
    }

    public void markLoaded(String adUnitId) {
        AdLoader loader = mAdUnitToAdLoader.get(adUnitId);
        if (loader != null) {
            loader.mLoaded = true;
        }
    }

    public void removeLoader(String adUnitId) {
        mAdUnitToAdLoader.remove(adUnitId);
    }

    /** A shown ad is used up: the unit must load again before it can show. */
    public void onClosed(String adUnitId) {
        AdLoader loader = mAdUnitToAdLoader.get(adUnitId);
        if (loader != null) {
            loader.mLoaded = false;
        }
    }

    public void onPlaybackStarted(String adUnitId, Context context) {
        AdLoader loader = mAdUnitToAdLoader.get(adUnitId);
        if (loader != null) {
            // Playback already spends the ad, so isReady turns false from the start of playback,
            // not only at close.
            loader.mLoaded = false;
        }
    }

    /** Sends the click to the answer's click-tracking URL. */
    public void handleClick(String adUnitId, Context context) {
        AdLoader loader = mAdUnitToAdLoader.get(adUnitId);
        if (loader == null || loader.mLastDeliveredResponse == null) {
            return;
        }
        String url = loader.mLastDeliveredResponse.getClickTrackingUrl();
        if (url != null && url.length() > 0) {
            // The GET has no listeners, so its reply and any error are ignored.
            Networking.getRequestQueue(context).add(new StringRequest(Request.Method.GET, url, null, null));
        }
    }
}
