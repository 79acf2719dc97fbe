package com.lansania.common;

/**
 * The adapter configurations the SDK knows by network, and the adapter classes it uses for a
 * bidding winner. The adapters are the networks' code, loaded by name.
 */
public enum DefaultAdapterClasses {
    KS_ADAPTER_CONFIGURATION("com.lansania.mobileads.KsAdapterConfiguration"),
    GDT_ADAPTER_CONFIGURATION("com.lansania.mobileads.GdtAdapterConfiguration"),
    MTG_ADAPTER_CONFIGURATION("com.lansania.mobileads.MintegralAdapterConfiguration"),
    BYTECODE_ADAPTER_CONFIGURATION("com.lansania.mobileads.ChuanshanjiaAdapterConfiguration");

    public final String mClassName;

    DefaultAdapterClasses(String className) {
        mClassName = className;
    }

    /** The event id for a "myhub..." event key: the key itself. */
    public static String RHub(String key) {
        return key;
    }

    /**
     * The adapter class of a network for an ad type (reward, interstitial, banner, native), in the
     * naming the networks' adapters use: com.lansania.mobileads.[Network][Kind].
     */
    public static String getClassNameByNetwork(String network, String adType) {
        String kind;
        switch (adType) {
            case "reward":
                kind = "RewardedVideo";
                break;
            case "interstitial":
                kind = "Interstitial";
                break;
            case "banner":
                kind = "Banner";
                break;
            default:
                kind = "Native";
                break;
        }
        String name;
        switch (network) {
            case "facebook":
                name = "Facebook";
                break;
            case "toutiao":
                name = "Chuanshanjia";
                break;
            case "admob":
                name = "GooglePlayServices";
                break;
            default:
                name = network.isEmpty() ? network : Character.toUpperCase(network.charAt(0)) + network.substring(1);
                break;
        }
        return "com.lansania.mobileads." + name + kind;
    }
}
