// Stand-in for the AliPay client SDK's PayTask (com.alipay.sdk.app). There is no AliPay app here:
// every payment ends as cancelled by the user (resultStatus 6001), so nothing is ever paid. Only a
// test's own call to setTestResult makes the next payment return that result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;

    /**
     * For tests only: the next payV2 call returns this result.
     */
    public static void setTestResult(Map<String, String> result) {
        testResult = result;
    }

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = testResult;
        testResult = null;
        if (result != null) {
            return result;
        }
        result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "user cancelled");
        return result;
    }
}
