// Stand-in for the AliPay client SDK's EnvUtils (com.alipay.sdk.app): the environment the payments
// go to. The stand-in only has its own, offline one.
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    public static EnvEnum geEnv() {
        return EnvEnum.ONLINE;
    }
}
