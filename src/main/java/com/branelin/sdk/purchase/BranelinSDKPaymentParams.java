/*
 * Parses a payment server response into a read-only holder. payment_id and the nested params
 * object are required, and every other value is copied only when its key is present. The fields
 * cover several payment channels at once, so a response may fill only a subset and leave the rest
 * null. AliPayProcessor reads paymentId and orderInfo from it after PaymentParamsFetcher succeeds,
 * and no setters exist to change them.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

public class BranelinSDKPaymentParams implements IPublic {
    /**
     * Taken from the top-level payment_id key; AliPayProcessor sends it with the trade number for
     * receipt validation.
     */
    private String paymentId;
    private String appid;
    private String packageName;
    private String noncestr;
    /**
     * Holds the params key named package, which is separate from packageName, read from
     * package_name.
     */
    private String packAge;
    private String partnerid;
    /**
     * Read from the key prepayid, without the underscore the field name has.
     */
    private String prepay_id;
    private String sign;
    private String timestamp;
    private String sku;
    private String type;
    private String developerPayload;
    /**
     * Read only from params.orderInfo; AliPayProcessor hands this string unchanged to the Alipay
     * PayTask.
     */
    private String orderInfo;
    private String mweb_url;
    private String referer_domain;
    private String form;

    public BranelinSDKPaymentParams(JSONObject json) throws Exception {
        // getString and getJSONObject throw JSONException when payment_id or params is absent, so
        // the whole object fails to build rather than holding a null id.
        paymentId = json.getString("payment_id");
        JSONObject paramsJson = json.getJSONObject("params");
        // Each optional key is guarded by has, so a missing key leaves its field null instead of
        // throwing.
        if (paramsJson.has("package_name")) {
            packageName = paramsJson.getString("package_name");
        }
        if (paramsJson.has("sku")) {
            sku = paramsJson.getString("sku");
        }
        if (paramsJson.has("type")) {
            type = paramsJson.getString("type");
        }
        if (paramsJson.has("developer_payload")) {
            developerPayload = paramsJson.getString("developer_payload");
        }
        if (paramsJson.has("orderInfo")) {
            orderInfo = paramsJson.getString("orderInfo");
        }
        if (paramsJson.has("appid")) {
            appid = paramsJson.getString("appid");
        }
        if (paramsJson.has("noncestr")) {
            noncestr = paramsJson.getString("noncestr");
        }
        if (paramsJson.has("package")) {
            packAge = paramsJson.getString("package");
        }
        if (paramsJson.has("partnerid")) {
            partnerid = paramsJson.getString("partnerid");
        }
        if (paramsJson.has("prepayid")) {
            prepay_id = paramsJson.getString("prepayid");
        }
        if (paramsJson.has("sign")) {
            sign = paramsJson.getString("sign");
        }
        if (paramsJson.has("timestamp")) {
            timestamp = paramsJson.getString("timestamp");
        }
        if (paramsJson.has("mweb_url")) {
            mweb_url = paramsJson.getString("mweb_url");
        }
        if (paramsJson.has("referer_domain")) {
            referer_domain = paramsJson.getString("referer_domain");
        }
        if (paramsJson.has("form")) {
            form = paramsJson.getString("form");
        }
    }

    public String getAppid() {
        return appid;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getForm() {
        return form;
    }

    public String getMweb_url() {
        return mweb_url;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getPackAge() {
        return packAge;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getReferer_domain() {
        return referer_domain;
    }

    public String getSign() {
        return sign;
    }

    public String getSku() {
        return sku;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Prints every field, sign and timestamp included, and shows the text null for each key
        // that was absent.
        return "BranelinSDKPaymentParams{" +
                "paymentId='" + paymentId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", sku='" + sku + '\'' +
                ", type='" + type + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", orderInfo='" + orderInfo + '\'' +
                ", appid='" + appid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", packAge='" + packAge + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", mweb_url='" + mweb_url + '\'' +
                ", referer_domain='" + referer_domain + '\'' +
                ", form='" + form + '\'' +
                '}';
    }
}
