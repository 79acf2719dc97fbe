package sdkconfig;

/**
 * What the event log reads from its configuration (SdkConfig implements it).
 */
public interface ConfigSource {

    boolean isLogEnabled();

    boolean isDebugMode();

    String getAppId();

    String getGameId();

    String getCpid();

    String getChannel();

    String getPuid();

    String getHost();

    String getPostUrl();

    String getTimeUrl();
}
