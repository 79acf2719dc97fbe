package api;

import http.BodyParam;
import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

public interface RealnameAuthenticationService {
    /**
     * Sends the id card number and real name for the real-name check; the reply's whole envelope
     * is handed on.
     */
    @POST("realnameAuthentication")
    NetworkCall<ApiResponse> authenticate(@ParamMap Map<String,String> paramMap, @BodyParam String meJson);
}
