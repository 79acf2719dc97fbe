/*
 * Declares a POST call to idCardIdentify with the same path and signature as
 * IdCardIdentifyService: a parameter map and a string body.
 */
package api;

import http.BodyParam;
import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

/*
* 不建议使用
 * */
@Deprecated
public interface DeprecatedIdCardIdentifyService {
    @POST("idCardIdentify")
    NetworkCall<ApiResponse> requestWithParam(@ParamMap Map<String,String> paramMap, @BodyParam String meJson);
}
