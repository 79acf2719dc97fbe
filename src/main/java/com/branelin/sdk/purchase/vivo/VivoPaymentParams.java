/*
 * Payment parameters parsed from a server JSON object, adding the signature, transaction number
 * and description that VivoPayProcessor puts into the pay request.
 */
package com.branelin.sdk.purchase.vivo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

public class VivoPaymentParams extends BranelinSDKPaymentParams {

    private String accessKey;
    private String transNo;
    private String productDes;
    public VivoPaymentParams(JSONObject jsonObject) throws Exception{
        super(jsonObject);

        // getJSONObject throws if "params" is absent; each field stays null when its key is
        // missing, and the server's orderNumber is stored as transNo.
        JSONObject param = jsonObject.getJSONObject("params");
        if (param.has("accessKey")){
            accessKey = param.getString("accessKey");
        }
        if (param.has("orderNumber")){
            transNo = param.getString("orderNumber");
        }
        if (param.has("itemName")){
            productDes = param.getString("itemName");
        }


    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getProductDes() {
        return productDes;
    }

    public String getTransNo() {
        return transNo;
    }

}
