/*
 * Declares a POST call to identifyQuery with only a parameter map, matching IdentifyQueryService.
 */
package api;

import http.ParamMap;
import http.POST;
import httpcall.NetworkCall;
import net.ApiResponse;

import java.util.Map;

/*
 * 不建议使用
 * */
@Deprecated
public interface DeprecatedIdentifyQueryService {
    @POST("identifyQuery")
    NetworkCall<ApiResponse> request(@ParamMap Map<String,String> paramMap);
}
