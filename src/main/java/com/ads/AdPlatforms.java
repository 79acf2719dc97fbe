/*
 * Maps ad platforms between integer IDs and lowercase string names. Each platform has an ID_
 * constant and a NAME_ constant, and three static switch methods translate between them.
 * toPlatformId goes from name to ID, and platformNameOf goes from ID to name for all 41 IDs.
 * platformNameOrFallback does the same only for the 30 IDs below 201, and logs and builds a
 * prefixed string for every other ID. The class holds no state.
 */
package com.ads;

import android.util.Log;

public class AdPlatforms {

    /**
     * IDs in this first block run from 1 to 39 with gaps at 20, 27, 30 to 35 and 38; an ID in a
     * gap has no name, so toPlatformId never returns it and both name lookups treat it as unknown.
     */
    public static final int ID_FACEBOOK = 1;
    public static final int ID_ADMOB = 2;
    public static final int ID_INMOBI = 3;
    public static final int ID_FLURRY = 4;
    public static final int ID_APPLOVIN = 5;
    public static final int ID_MINTEGRAL = 6;
    public static final int ID_MOPUB = 7;
    public static final int ID_GDT = 8;
    public static final int ID_CHARTBOOST = 9;
    public static final int ID_TAPJOY = 10;
    public static final int ID_IRON_SOURCE = 11;
    public static final int ID_UNITY = 12;
    public static final int ID_VUNGLE = 13;
    public static final int ID_ADCOLONY = 14;
    public static final int ID_TOUTIAO = 15;
    public static final int ID_JULIANGCHUANMEI = 16;
    public static final int ID_ONEWAY = 17;
    public static final int ID_MOBPOWER = 18;
    public static final int ID_JINSHANYUN = 19;
    public static final int ID_APPNEXT = 21;
    public static final int ID_BAIDU = 22;
    public static final int ID_NEND = 23;
    public static final int ID_MAIO = 24;
    public static final int ID_STARTAPP = 25;
    public static final int ID_SUPERAWESOME = 26;
    public static final int ID_KUAISHOU = 28;
    public static final int ID_SIGMOB = 29;
    public static final int ID_OGURY = 36;
    public static final int ID_FYBER = 37;
    public static final int ID_HUAWEI = 39;
    /**
     * IDs 201 and 202 start a separate range above the single-platform block; platformNameOf knows
     * them but platformNameOrFallback does not.
     */
    public static final int ID_MULTI = 201;
    public static final int ID_ADMOB_MEDIATE = 202;

    /**
     * IDs 211 to 217 here and 218 and 219 below form one contiguous block handled like 201 and
     * 202: they are named by platformNameOf and toPlatformId but absent from
     * platformNameOrFallback.
     */
    public static final int ID_TOPON = 211;
    public static final int ID_MOBVISTA = 212;
    public static final int ID_YEAHMOBI = 213;
    public static final int ID_HEYZAP = 214;
    public static final int ID_BAT = 215;
    public static final int ID_VIRTUAL = 216;
    public static final int ID_ADX = 217;

    public static final int ID_CASHADX = 218;
    public static final int ID_QTT = 219;

    /**
     * Names are all lowercase and are matched exactly by the string switch in toPlatformId. Adding
     * a platform needs its ID, its name and a case in each lookup method that should know it.
     */
    public static final String NAME_TOPON = "topon";
    public static final String NAME_MOBVISTA = "mobvista";
    public static final String NAME_YEAHMOBI = "yeahmobi";
    public static final String NAME_HEYZAP = "heyzap";
    public static final String NAME_BAT = "bat";
    public static final String NAME_VIRTUAL = "virtual";
    public static final String NAME_ADX = "adx";
    public static final String NAME_CASHADX = "cashadx";
    public static final String NAME_QTT = "qtt";

    public static final String NAME_FACEBOOK = "facebook";
    public static final String NAME_ADMOB = "admob";
    public static final String NAME_INMOBI = "inmobi";
    public static final String NAME_FLURRY = "flurry";
    public static final String NAME_APPLOVIN = "applovin";
    public static final String NAME_MINTEGRAL = "mintegral";
    public static final String NAME_MOPUB = "mopub";
    public static final String NAME_GDT = "gdt";
    public static final String NAME_CHARTBOOST = "chartboost";
    public static final String NAME_TAPJOY = "tapjoy";
    public static final String NAME_IRON_SOURCE = "iron_source";
    public static final String NAME_UNITY = "unity";
    public static final String NAME_VUNGLE = "vungle";
    public static final String NAME_ADCOLONY = "adcolony";
    public static final String NAME_TOUTIAO = "toutiao";
    public static final String NAME_JULIANGCHUANMEI = "juliangchuanmei";
    public static final String NAME_ONEWAY = "oneway";
    public static final String NAME_MOBPOWER = "mobpower";
    public static final String NAME_JINSHANYUN = "jinshanyun";
    public static final String NAME_APPNEXT = "appnext";
    public static final String NAME_BAIDU = "baidu";
    public static final String NAME_NEND = "nend";
    public static final String NAME_MAIO = "maio";
    public static final String NAME_STARTAPP = "startapp";
    public static final String NAME_SUPERAWESOME = "superawesome";
    public static final String NAME_KUAISHOU = "kuaishou";
    public static final String NAME_SIGMOB = "sigmob";
    public static final String NAME_OGURY = "ogury";
    public static final String NAME_FYBER = "fyber";
    public static final String NAME_HUAWEI = "huawei";
    public static final String NAME_MULTI = "multi";
    public static final String NAME_ADMOB_MEDIATE = "admob_mediate";

    /**
     * Returns the ID whose NAME_ constant equals name, or -1 when name is null or matches none; no
     * constant uses -1, so it cannot be confused with a real platform. Matching is exact and
     * case-sensitive, so a name differing only in letter case or surrounding spaces gives -1.
     */
    public static int toPlatformId(String name) {
        // The null check must come first, because a switch on a null String throws
        // NullPointerException instead of reaching default.
        if (name == null) {
            return -1;
        }
        // All 41 names have a case here, so for every known ID, toPlatformId(platformNameOf(id))
        // returns id again.
        switch (name) {
            case NAME_FACEBOOK:
                return ID_FACEBOOK;
            case NAME_ADMOB:
                return ID_ADMOB;
            case NAME_INMOBI:
                return ID_INMOBI;
            case NAME_FLURRY:
                return ID_FLURRY;
            case NAME_APPLOVIN:
                return ID_APPLOVIN;
            case NAME_MINTEGRAL:
                return ID_MINTEGRAL;
            case NAME_MOPUB:
                return ID_MOPUB;
            case NAME_GDT:
                return ID_GDT;
            case NAME_CHARTBOOST:
                return ID_CHARTBOOST;
            case NAME_TAPJOY:
                return ID_TAPJOY;
            case NAME_IRON_SOURCE:
                return ID_IRON_SOURCE;
            case NAME_UNITY:
                return ID_UNITY;
            case NAME_VUNGLE:
                return ID_VUNGLE;
            case NAME_ADCOLONY:
                return ID_ADCOLONY;
            case NAME_TOUTIAO:
                return ID_TOUTIAO;
            case NAME_JULIANGCHUANMEI:
                return ID_JULIANGCHUANMEI;
            case NAME_ONEWAY:
                return ID_ONEWAY;
            case NAME_MOBPOWER:
                return ID_MOBPOWER;
            case NAME_JINSHANYUN:
                return ID_JINSHANYUN;
            case NAME_APPNEXT:
                return ID_APPNEXT;
            case NAME_BAIDU:
                return ID_BAIDU;
            case NAME_NEND:
                return ID_NEND;
            case NAME_MAIO:
                return ID_MAIO;
            case NAME_STARTAPP:
                return ID_STARTAPP;
            case NAME_SUPERAWESOME:
                return ID_SUPERAWESOME;
            case NAME_KUAISHOU:
                return ID_KUAISHOU;
            case NAME_SIGMOB:
                return ID_SIGMOB;
            case NAME_OGURY:
                return ID_OGURY;
            case NAME_FYBER:
                return ID_FYBER;
            case NAME_HUAWEI:
                return ID_HUAWEI;
            case NAME_MULTI:
                return ID_MULTI;
            case NAME_ADMOB_MEDIATE:
                return ID_ADMOB_MEDIATE;
            case NAME_TOPON:
                return ID_TOPON;
            case NAME_MOBVISTA:
                return ID_MOBVISTA;
            case NAME_YEAHMOBI:
                return ID_YEAHMOBI;
            case NAME_HEYZAP:
                return ID_HEYZAP;
            case NAME_BAT:
                return ID_BAT;
            case NAME_VIRTUAL:
                return ID_VIRTUAL;
            case NAME_ADX:
                return ID_ADX;
            case NAME_CASHADX:
                return ID_CASHADX;
            case NAME_QTT:
                return ID_QTT;
            // Anything else maps to -1, including the strings built by the two name methods for
            // unknown IDs; for example toPlatformId("unknown_20") is -1, not 20.
            default:
                return -1;
        }
    }

    /**
     * Returns the NAME_ constant for each of the 41 known IDs; for any other int it builds a
     * placeholder instead of returning null, so callers can log or show the result without a null
     * check.
     */
    public static String platformNameOf(int id) {
        switch (id) {
            case ID_FACEBOOK:
                return NAME_FACEBOOK;
            case ID_ADMOB:
                return NAME_ADMOB;
            case ID_INMOBI:
                return NAME_INMOBI;
            case ID_FLURRY:
                return NAME_FLURRY;
            case ID_APPLOVIN:
                return NAME_APPLOVIN;
            case ID_MINTEGRAL:
                return NAME_MINTEGRAL;
            case ID_MOPUB:
                return NAME_MOPUB;
            case ID_GDT:
                return NAME_GDT;
            case ID_CHARTBOOST:
                return NAME_CHARTBOOST;
            case ID_TAPJOY:
                return NAME_TAPJOY;
            case ID_IRON_SOURCE:
                return NAME_IRON_SOURCE;
            case ID_UNITY:
                return NAME_UNITY;
            case ID_VUNGLE:
                return NAME_VUNGLE;
            case ID_ADCOLONY:
                return NAME_ADCOLONY;
            case ID_TOUTIAO:
                return NAME_TOUTIAO;
            case ID_JULIANGCHUANMEI:
                return NAME_JULIANGCHUANMEI;
            case ID_ONEWAY:
                return NAME_ONEWAY;
            case ID_MOBPOWER:
                return NAME_MOBPOWER;
            case ID_JINSHANYUN:
                return NAME_JINSHANYUN;
            case ID_APPNEXT:
                return NAME_APPNEXT;
            case ID_BAIDU:
                return NAME_BAIDU;
            case ID_NEND:
                return NAME_NEND;
            case ID_MAIO:
                return NAME_MAIO;
            case ID_STARTAPP:
                return NAME_STARTAPP;
            case ID_SUPERAWESOME:
                return NAME_SUPERAWESOME;
            case ID_KUAISHOU:
                return NAME_KUAISHOU;
            case ID_SIGMOB:
                return NAME_SIGMOB;
            case ID_OGURY:
                return NAME_OGURY;
            case ID_FYBER:
                return NAME_FYBER;
            case ID_HUAWEI:
                return NAME_HUAWEI;
            case ID_MULTI:
                return NAME_MULTI;
            case ID_ADMOB_MEDIATE:
                return NAME_ADMOB_MEDIATE;
            case ID_TOPON:
                return NAME_TOPON;
            case ID_MOBVISTA:
                return NAME_MOBVISTA;
            case ID_YEAHMOBI:
                return NAME_YEAHMOBI;
            case ID_HEYZAP:
                return NAME_HEYZAP;
            case ID_BAT:
                return NAME_BAT;
            case ID_VIRTUAL:
                return NAME_VIRTUAL;
            case ID_ADX:
                return NAME_ADX;
            case ID_CASHADX:
                return NAME_CASHADX;
            case ID_QTT:
                return NAME_QTT;
            // Unknown IDs produce "unknown_" followed by the decimal ID, for example 20 gives
            // "unknown_20" and -1 gives "unknown_-1"; these strings do not map back to the ID.
            default:
                return "unknown_" + id;
        }
    }

    /**
     * Works like platformNameOf but has cases only for the 30 IDs from 1 to 39. IDs 201, 202 and
     * 211 to 219 therefore take the default branch even though they have names; for example 202
     * returns the prefixed "_202" form rather than the name platformNameOf gives.
     */
    public static String platformNameOrFallback(int id) {
        switch (id) {
            case ID_FACEBOOK:
                return NAME_FACEBOOK;
            case ID_ADMOB:
                return NAME_ADMOB;
            case ID_INMOBI:
                return NAME_INMOBI;
            case ID_FLURRY:
                return NAME_FLURRY;
            case ID_APPLOVIN:
                return NAME_APPLOVIN;
            case ID_MINTEGRAL:
                return NAME_MINTEGRAL;
            case ID_MOPUB:
                return NAME_MOPUB;
            case ID_GDT:
                return NAME_GDT;
            case ID_CHARTBOOST:
                return NAME_CHARTBOOST;
            case ID_TAPJOY:
                return NAME_TAPJOY;
            case ID_IRON_SOURCE:
                return NAME_IRON_SOURCE;
            case ID_UNITY:
                return NAME_UNITY;
            case ID_VUNGLE:
                return NAME_VUNGLE;
            case ID_ADCOLONY:
                return NAME_ADCOLONY;
            case ID_TOUTIAO:
                return NAME_TOUTIAO;
            case ID_JULIANGCHUANMEI:
                return NAME_JULIANGCHUANMEI;
            case ID_ONEWAY:
                return NAME_ONEWAY;
            case ID_MOBPOWER:
                return NAME_MOBPOWER;
            case ID_JINSHANYUN:
                return NAME_JINSHANYUN;
            case ID_APPNEXT:
                return NAME_APPNEXT;
            case ID_BAIDU:
                return NAME_BAIDU;
            case ID_NEND:
                return NAME_NEND;
            case ID_MAIO:
                return NAME_MAIO;
            case ID_STARTAPP:
                return NAME_STARTAPP;
            case ID_SUPERAWESOME:
                return NAME_SUPERAWESOME;
            case ID_KUAISHOU:
                return NAME_KUAISHOU;
            case ID_SIGMOB:
                return NAME_SIGMOB;
            case ID_OGURY:
                return NAME_OGURY;
            case ID_FYBER:
                return NAME_FYBER;
            case ID_HUAWEI:
                return NAME_HUAWEI;
            // Each call reaching here writes an error-level log entry tagged with the same string
            // used as the prefix, then returns that prefix, an underscore and the ID, so 211 gives
            // the prefix plus "_211". Repeated calls with an unmapped ID log once per call.
            default:
                Log.e("topon", "未知广告平台 " + id);
                return "topon_" + id;
        }
    }

}
