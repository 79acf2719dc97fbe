/*
 * Payment parameters parsed from a server JSON object, adding the callback URL that
 * OppoPayProcessor hands to the pay page.
 */
package com.branelin.sdk.purchase.oppo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

public class OppoPaymentParams extends BranelinSDKPaymentParams {

    private String callbackUrl;
    public OppoPaymentParams(JSONObject jsonObject) throws Exception{
        super(jsonObject);
        // getJSONObject throws if "params" is absent; callbackUrl stays null when its key is
        // missing.
        JSONObject param = jsonObject.getJSONObject("params");
        if (param.has("callbackUrl")){
            callbackUrl = param.getString("callbackUrl");
        }
    }

    public String getCallbackUrl(){
        return callbackUrl;
    }

    @Override
    public String toString() {
        return "OppoPaymentParams{" +
                "callbackUrl='" + callbackUrl + '\'' +
                '}';
    }
}
