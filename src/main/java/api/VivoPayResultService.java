/*
 * Declares the validateVivoPayResult POST call, which sends a parameter map and the completed
 * order string as the body.
 */
package api;

import http.BodyParam;
import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

public interface VivoPayResultService {
    @POST("validateVivoPayResult")
    NetworkCall<ApiResponse> requestWithParam(@ParamMap Map<String,String> paramMap, @BodyParam String sdkCompletedOrder);
}
