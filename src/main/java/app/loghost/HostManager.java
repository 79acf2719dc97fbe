/*
 * Chooses the backend hosts the SDK talks to and builds REST clients pointed at them. A static
 * HostConfig, release by default and swapped by setDebugMode, supplies one base URL per backend,
 * and each create*Client call reads it when it runs. Log and time URLs come from logHost and
 * logPath, not from that config. The setters change static strings that the getters read when
 * called, so they affect only URLs requested after the change.
 */
package app.loghost;

import android.util.Log;

import converter.ConverterFactory;
import rest.RestClient;

public class HostManager {


    static {
        Log.e("LManager", "Use ReleaseHost");
        hostConfig = new ReleaseHostConfig();
    }

    /**
     * Each create*Client call builds a new client with the same converter factory and takes its
     * base URL from the config current at that moment; the other six differ only in which URL
     * getter they call.
     */
    public static RestClient createAccountClient() {
        RestClient retrofit = new RestClient.Builder()
                .baseUrl(getHostConfig().getAccountUrl())
                .addConverterFactory(ConverterFactory.create())
                .build();
        return retrofit;
    }

    public static RestClient createConfigClient() {
        RestClient retrofit = new RestClient.Builder()
                .baseUrl(getHostConfig().getConfigUrl())
                .addConverterFactory(ConverterFactory.create())
                .build();
        return retrofit;
    }

    public static RestClient createPayClient() {
        RestClient retrofit = new RestClient.Builder()
                .baseUrl(getHostConfig().getPayUrl())
                .addConverterFactory(ConverterFactory.create())
                .build();
        return retrofit;
    }

    public static RestClient createBaseClient() {
        RestClient retrofit = new RestClient.Builder()
                .baseUrl(getHostConfig().getBaseUrl())
                .addConverterFactory(ConverterFactory.create())
                .build();
        return retrofit;
    }

    public static RestClient createCrmClient() {
        RestClient retrofit = new RestClient.Builder()
                .baseUrl(getHostConfig().getCrmUrl())
                .addConverterFactory(ConverterFactory.create())
                .build();
        return retrofit;
    }

    public static RestClient createAddictionPreventClient() {
        RestClient retrofit = new RestClient.Builder()
                .baseUrl(getHostConfig().getAddictionPreventUrl())
                .addConverterFactory(ConverterFactory.create())
                .build();
        return retrofit;
    }

    public static RestClient createAddictionPreventAltClient() {
        RestClient retrofit = new RestClient.Builder()
                .baseUrl(getHostConfig().getAddictionPreventAltUrl())
                .addConverterFactory(ConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Has no initializer on purpose: static initializers run in textual order, so an explicit
     * assignment here would overwrite the instance already set by the static block above.
     */
    private static HostConfig hostConfig;
    /**
     * Of these, logHost and logPath feed only getLogUrl and getTimeUrl; apiHost and crmHost are
     * read only by ReleaseHostConfig.
     */
    private static String logHost = "https://log.sdk-service.example";
    private static String apiHost = "https://api.sdk-service.example";
    private static String crmHost = "https://crm.sdk-gateway.example";
    // 日志分区
    private static String logPath = "light_client_log";

    /**
     * Supplies one base URL per backend; the two implementations below are swapped by
     * setDebugMode.
     */
    private interface HostConfig {

        String getBaseUrl();

        String getAddictionPreventUrl();

        String getAddictionPreventAltUrl();

        String getAccountUrl();

        String getCrmUrl();

        String getPayUrl();

        String getConfigUrl();
    }


    /**
     * 测试环境域名
     */
    private static final String debugHost = "https://api-test.sdk-gateway.example";

    /**
     * Builds every URL except CRM from the final debugHost, for example getAccountUrl gives
     * debugHost followed by /account/; CRM uses a separate fixed test host, and none of the
     * setters change any of these.
     */
    private static class DebugHostConfig implements HostConfig {

        @Override
        public String getBaseUrl() {
            return debugHost + "/";
        }

        @Override
        public String getAddictionPreventUrl() {
            return debugHost + "/" + "addictionPrevent/";
        }

        /**
         * Returns the same path as getAddictionPreventUrl.
         */
        @Override
        public String getAddictionPreventAltUrl() {
            return debugHost + "/" + "addictionPrevent/";
        }

        @Override
        public String getAccountUrl() {
            return debugHost + "/" + "account/";
        }

        @Override
        public String getCrmUrl() {
            return "https://crm-test.sdk-gateway.example/";
        }

        @Override
        public String getPayUrl() {
            return debugHost + "/" + "pay/";
        }

        @Override
        public String getConfigUrl() {
            return debugHost + "/" + "config/";
        }
    }

    /**
     * Builds its URLs from apiHost at call time, so after setApiHost a call to getPayUrl returns
     * the new host followed by /pay/.
     */
    private static class ReleaseHostConfig implements HostConfig {

        @Override
        public String getBaseUrl() {
            return apiHost + "/";
        }

        @Override
        public String getAddictionPreventUrl() {
            return apiHost + "/" + "addictionPrevent/";
        }

        /**
         * Returns the same path as getAddictionPreventUrl.
         */
        @Override
        public String getAddictionPreventAltUrl() {
            return apiHost + "/" + "addictionPrevent/";
        }


        @Override
        public String getAccountUrl() {
            return apiHost + "/" + "account/";
        }



        @Override
        public String getPayUrl() {
            return apiHost + "/" + "pay/";
        }

        @Override
        public String getConfigUrl() {
            return apiHost + "/" + "config/";
        }

        @Override
        public String getCrmUrl() {
            // Returned exactly as stored by setCrmHost, with no slash appended.
            return crmHost;
        }
    }

    private static HostConfig getHostConfig() {
        return hostConfig;
    }

    public static String getLogUrl() {

        // With the default logPath this yields logHost followed by /clientlog/light_client_log;
        // setLogPath replaces only that last segment.
        return logHost + "/clientlog/" + logPath;
    }

    public static String getTimeUrl() {
        return logHost + "/time";
    }

    /**
     * Follows the current config, so it gives the fixed test CRM URL in debug mode and crmHost in
     * release mode.
     */
    public static String getCrmUrl() {
        return getHostConfig().getCrmUrl();
    }

    public static void setLogPath(String logPath) {

        HostManager.logPath = logPath;
    }

    /**
     * Creates a new config instance on every call; only URLs and clients requested afterwards see
     * the switch.
     */
    public static void setDebugMode(boolean isDebug) {
        if (isDebug) {
            Log.e("LManager", "reset DebugHost");
            hostConfig = new DebugHostConfig();
        } else {
            Log.e("LManager", "reset ReleaseHost");
            hostConfig = new ReleaseHostConfig();
        }
    }



    /**
     * Also forces release mode, because only ReleaseHostConfig reads apiHost; calling this after
     * setDebugMode(true) therefore leaves debug mode.
     */
    public static void setApiHost(String host) {
        HostManager.apiHost = host;
        setDebugMode(false);
    }

    /** The release CRM host (customer page and ticket API); the debug config keeps its own. */
    public static void setCrmHost(String host) {
        crmHost = host;
    }

    /**
     * Changes the host for getLogUrl and getTimeUrl only and leaves the selected config untouched.
     */
    public static void setLogHost(String host) {
        logHost = host;
    }
}
