/*
 * Holds the shared constants of an event-logging component: key names for event and request
 * fields, JSON request header names and values, the logging endpoint, a table name, and tokens for
 * in-app bidding entries.
 */
package analytics;

public class EventLogConstants {

    // general keys
    public static final String TAG = "sdk5Events";
    /**
     * Boolean default kept beside the ENABLED key name that follows it.
     */
    public static final boolean DEFAULT_ENABLED = true;
    public static final String ENABLED = "enabled";

    public static final String DEVICE_OS = "deviceos";

    public static final String TABLE = "table";

    // event keys
    public static final String DATA = "data";
    /**
     * Event field keys are all lowercase with no separators, so a key built elsewhere must match
     * that form exactly.
     */
    public static final String EVENT_ID = "eventid";
    public static final String SESSION_ID = "sessionid";
    public static final String APPLICATION_KEY = "applicationkey";
    public static final String DEVICE_OEM = "deviceoem";
    public static final String DEVICE_OS_VERSION = "deviceosversion";
    public static final String DEVICE_API_LEVEL = "deviceapilevel";
    public static final String CONNECTION_TYPE = "connectiontype";
    public static final String APPLICATION_USER_ID = "applicationuserid";
    public static final String BUNDLE_ID = "bundleid";
    public static final String DEVICE_MODEL = "devicemodel";
    public static final String PRODUCT_TYPE = "producttype";
    public static final String SDK_VERSION = "sdkversion";
    public static final String DEMAND_SOURCE_NAME = "demandsourcename";
    public static final String ORIGIN = "origin";
    public static final String ENDPOINT = "endpoint";
    public static final String PROD = "prod";
    public static final String IS_BIDDING_INSTANCE = "isbiddinginstance";
    public static final String GENERAL_MESSAGE = "generalmessage";
    public static final String CONTROLLER_SOURCE = "controllersource";
    public static final String CALL_FAIL_REASON = "callfailreason";
    public static final String TIMING_VALUE = "timingvalue";
    public static final String REWARDED = "rewarded";
    // request keys
    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * Header value paired with the CONTENT_TYPE header name, while the charset parts are kept as
     * separate constants.
     */
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CHARSET_UTF8 = "utf-8";
    public static final String EVENTS = "events";
    public static final String CHARSET = "charset";
    // endpoints
    public static final String LOGS_URL = "https://logs.analytics.example/logs";
    // table
    public static final String AD_UNIT_EVENTS_TABLE = "supersonic.adunitanalytics.ad_unit_events";

    // strings constants
    public static final char EQUALS_SIGN = '=';

    /**
     * Text for the case where a log call finds no events tracker to hand the event to.
     */
    public static final String LOG_EVENT_FAILED_MESSAGE = "logEvent failed eventsTracker doesn't exist";

    // in app bidding
    public static final String IN_APP_BIDDING = "inAppBidding";
    public static final String N_PREFIX = "n_";
    public static final String ENV = "env";
    public static final String N_KEY = "n";
    /**
     * Declared as Object rather than String, so callers see the Object type, though equals still
     * compares the string contents.
     */
    public static final Object INITIALIZED_INSTANCE = "initialized instance";
    public static final Object UNINITIALIZED_INSTANCE = "uninitialized instance";
}
