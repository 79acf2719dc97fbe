/*
 * Declares the invitee/list POST call, which sends only a parameter map.
 */
package api;

import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

public interface InviteeListService {
    @POST("invitee/list")
    NetworkCall<ApiResponse> request(@ParamMap Map<String,String> paramMap);
}
