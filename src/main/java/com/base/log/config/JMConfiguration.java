/*
 * A builder-style holder: init fixes the two ids, and each setter stores one value and returns the
 * same object so calls can be chained. Fields that are never set stay null.
 */
package com.base.log.config;

/**
 * The settings JMData.init takes: ids of the game, the log server's upload and time URLs, the post
 * mask key and the device id (blank puid: SdkConfig derives one).
 */
public class JMConfiguration {
    private final String cpid;
    private final String gameid;
    private String postUrl;
    private String timeUrl;
    private String postMaskKey;
    private String puid;
    private String host;

    private JMConfiguration(String cpid, String gameid) {
        this.cpid = cpid;
        this.gameid = gameid;
    }

    /**
     * This is the only way to create an instance, because the constructor is private, and cpid and
     * gameid cannot change afterwards.
     */
    public static JMConfiguration init(String cpid, String gameId) {
        return new JMConfiguration(cpid, gameId);
    }

    /**
     * Each setter returns this, so init(a, b).setPostUrl(u).setTimeUrl(t) builds one object with
     * both URLs set.
     */
    public JMConfiguration setPostUrl(String postUrl) {
        this.postUrl = postUrl;
        return this;
    }

    public JMConfiguration setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
        return this;
    }

    public JMConfiguration setPostMaskKey(String postMaskKey) {
        this.postMaskKey = postMaskKey;
        return this;
    }

    public JMConfiguration setPUID(String puid) {
        this.puid = puid;
        return this;
    }

    public String getCpid() {
        return cpid;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getTimeUrl() {
        return timeUrl;
    }

    public String getPostMaskKey() {
        return postMaskKey;
    }

    public String getPuid() {
        return puid;
    }

    public String getHost() {
        return host;
    }
}
