// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the WeChat app's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public static final int TYPE_PAY_BY_WX = 5;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public int type;

    public int getType() {
        return type;
    }
}
