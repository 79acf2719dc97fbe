/*
 * Builds each named adapter configuration by reflection, starts each network with its settings
 * from mediatedConfigs, and counts the starts still pending in mPending. Each configuration
 * reports back through onNetworkInitializationFinished, whether its start ends normally or throws.
 * The SDK listener hears once the count reaches zero, or at once when no class could be built. The
 * built configurations stay in mConfigurations for the later token and detail queries.
 */
package com.lansania.common;

import android.content.Context;

import com.lansania.common.logging.LansaNiaLog;
import com.lansania.common.util.Reflection;
import com.lansania.mobileads.LansaNiaErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts the network adapter configurations that the config names, and collects their bidding
 * tokens. The listener hears once all of them have answered.
 */
public class AdapterConfigurationManager implements OnNetworkInitializationFinishedListener {
    private final SdkInitializationListener mListener;
    private final List<AdapterConfiguration> mConfigurations = new ArrayList<>();
    private int mPending;

    public AdapterConfigurationManager(SdkInitializationListener listener) {
        mListener = listener;
    }

    public void initialize(Context context, Set<String> classNames,
                           Map<String, Map<String, String>> mediatedConfigs,
                           Map<String, Map<String, String>> requestOptions) {
        for (String className : classNames) {
            try {
                // A class that is missing, isn't an AdapterConfiguration or has no usable empty
                // constructor is logged and skipped, so mPending counts only the configurations
                // actually built.
                mConfigurations.add(Reflection.instantiateClassWithEmptyConstructor(className, AdapterConfiguration.class));
            } catch (Exception e) {
                LansaNiaLog.log(LansaNiaLog.SdkLogEvent.CUSTOM, "Unable to find class " + className);
            }
        }
        mPending = mConfigurations.size();
        if (mPending == 0) {
            mListener.onInitializationFinished();
            return;
        }
        for (AdapterConfiguration configuration : new ArrayList<>(mConfigurations)) {
            // Settings are looked up by the configuration's class name; a network with no entry
            // gets an empty map rather than null.
            Map<String, String> settings = mediatedConfigs.get(configuration.getClass().getName());
            try {
                configuration.initializeNetwork(context,
                        settings == null ? Collections.<String, String>emptyMap() : settings, this);
            } catch (Exception e) {
                // A network whose start throws is counted as finished with an error, so one
                // failing network doesn't hold back the listener.
                onNetworkInitializationFinished(configuration.getClass(), LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        }
    }

    @Override
    public synchronized void onNetworkInitializationFinished(Class<? extends AdapterConfiguration> clazz,
                                                             LansaNiaErrorCode errorCode) {
        LansaNiaLog.log(LansaNiaLog.SdkLogEvent.CUSTOM, clazz.getName() + " initialized: " + errorCode);
        // Synchronized, so answers arriving at the same time don't lose a decrement; with three
        // configurations the listener fires on the third answer.
        mPending--;
        if (mPending == 0) {
            mListener.onInitializationFinished();
        }
    }

    /** {network:{"token":...}} for each started network that bids. */
    public String getBiddingTokensJson(Context context) {
        // Networks whose token is null are left out, giving e.g. {"facebook":{"token":"abc"}}; a
        // JSON error returns null instead of a partial object.
        JSONObject json = new JSONObject();
        try {
            for (AdapterConfiguration configuration : mConfigurations) {
                String token = configuration.getBiddingToken(context);
                if (token != null) {
                    json.put(configuration.getNetworkName(), new JSONObject().put("token", token));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    public String getAdvancedBidderDetails() {
        // Keyed by network name, so two configurations with the same name keep only the later
        // class; the print order is not fixed.
        Map<String, String> names = new HashMap<>();
        for (AdapterConfiguration configuration : mConfigurations) {
            names.put(configuration.getNetworkName(), configuration.getClass().getName());
        }
        return "Adapter configurations started: " + names;
    }
}
