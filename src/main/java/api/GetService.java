/*
 * Declares a POST call, not a GET, to the path get, with a parameter map and a string body.
 */
package api;

import http.BodyParam;
import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

public interface GetService {
    @POST("get")
    NetworkCall<ApiResponse> requestWithParam(@ParamMap Map<String,String> paramMap, @BodyParam String sdkGet);
}
