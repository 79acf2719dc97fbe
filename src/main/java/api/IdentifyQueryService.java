/*
 * Declares the identifyQuery POST call, which sends only a parameter map and no body.
 */
package api;

import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

public interface IdentifyQueryService {
    @POST("identifyQuery")
    NetworkCall<ApiResponse> request(@ParamMap Map<String,String> paramMap);
}
