/*
 * Declares the validateAliPayResult POST call, which sends a parameter map plus the completed
 * order string as the body.
 */
package api;

import http.BodyParam;
import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

public interface AliPayResultService {
    @POST("validateAliPayResult")
    NetworkCall<ApiResponse> requestWithParam(@ParamMap Map<String,String> paramMap, @BodyParam String sdkCompletedOrder);
}
