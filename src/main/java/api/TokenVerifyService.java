/*
 * Declares a GET call to token/verify, which passes the token as the query parameter named token
 * alongside the parameter map.
 */
package api;

import http.GET;
import http.ParamMap;
import http.Query;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

public interface TokenVerifyService {
    @GET("token/verify")
    NetworkCall<ApiResponse> requestWithParam(@ParamMap Map<String,String> paramMap, @Query("token") String token);
}
