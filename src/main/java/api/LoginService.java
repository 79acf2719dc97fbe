/*
 * Declares the login POST call, which takes a parameter map and a string body and returns an
 * ApiResponse call.
 */
package api;

import http.BodyParam;
import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

public interface LoginService {
    @POST("login")
    NetworkCall<ApiResponse> requestWithParam(@ParamMap Map<String,String> paramMap, @BodyParam String sdkLogin);
}
