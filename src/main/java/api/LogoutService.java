/*
 * Declares the logout POST call, which sends only a parameter map.
 */
package api;

import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

public interface LogoutService {
    @POST("logout")
    NetworkCall<ApiResponse> request(@ParamMap Map<String,String> paramMap);
}
