/*
 * Declares a POST call to /api/tickets/uncomplete, written with a leading slash, which takes a
 * parameter map and a string body.
 */
package api;

import http.BodyParam;
import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

public interface UncompleteTicketsService {
    @POST("/api/tickets/uncomplete")
    NetworkCall<ApiResponse> requestWithParam(@ParamMap Map<String,String> paramMap, @BodyParam String meJson);
}
