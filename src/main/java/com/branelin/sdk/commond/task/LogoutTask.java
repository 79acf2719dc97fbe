/*
 * Logs the current account out on the server and tears down local session state only after the
 * server accepts. executeAfterInit logs the start and hands the request's Context to
 * requestLogout, which sends a logout call carrying only the shared headers through the account
 * client. On a response that passes both the HTTP and business checks, a Runnable does the local
 * cleanup. It recycles payment when purchase is not disabled, stops unread-message polling, closes
 * addiction prevention and real-name checks, strips the session headers, and clears the current
 * and cached accounts. Every failure branch leaves all of that state untouched and fails the
 * completer with a BranelinSDKError.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;

import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.base.util.ThreadUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.customer.UnreadMessageManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;

import account.cache.AccountCache;
import account.cache.GameAccount;
import api.LogoutService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import app.account.LoginManager2;
import net.ApiResponse;
import net.NetworkClient;
import app.sdkinfo.SdkInfo;
import task.CommandRequest;

public class LogoutTask extends InitGatedTask<CommandRequest, String> {
    @Override
    protected void executeAfterInit(CommandRequest inputValue, final TaskCompleter completer) {
        LogUtil.e("testLog CmdLogout start");
        // The Context is only used for the purchase-disabled lookup inside the cleanup Runnable;
        // the logout request itself does not use it.
        requestLogout(inputValue.getContext(),completer);
    }

    @Override
    protected boolean handleError(CommandRequest inputValue, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }

    private void requestLogout(final Context context, final TaskCompleter completer) {
        NetworkCall<ApiResponse> networkCall = HostManager.createAccountClient().create(LogoutService.class)
                .request(HeaderManager.getInstance().getHeadersMap());
        NetworkClient.getInstance().execute(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    if (NetworkClient.isBusinessSuccess(response.getApiResponse().getBusinessResult())) {
                        // The cleanup goes through ThreadUtil.runOnMainThread rather than running
                        // inline in this network callback.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // 回收支付模块
                                if (!SdkInfo.getBoolean(SdkInfo.SdkInfoKey.KEY_DISABLE_PURCHASE, false, context)) {
                                    // 支付没有禁用才回收
                                    BranelinSDKPaymentManager.getInstance().waitToRecycle();
                                }
                                // 停止轮询
                                UnreadMessageManager.getInstance().stopUnreadPolling();
                                // 关闭防沉迷
                                BranelinSDKAddictionPreventionManager.getInstance().closePrevention();
                                // 关闭实名
                                BranelinSDKRealNameManager.getInstance().closePrevention();
                                // 重置请求头
                                HeaderManager.getInstance().removeHeader("session-token");
                                // Once both headers are removed, any header map taken from
                                // HeaderManager afterwards lacks the old session-token and
                                // game-account-id.
                                HeaderManager.getInstance().removeHeader("game-account-id");
                                // 重置当前账号
                                LoginManager2.getInstance().setCurrentAccount((GameAccount) null);
                                // AccountCache is obtained with a null argument here; the current
                                // account is set to null before clearAccounts empties the cache.
                                AccountCache.getInstance(null).setCurrentAccount(null, false);
                                // 清理账号缓存
                                AccountCache.getInstance(null).clearAccounts();
                          }
                        });
                        // finish is called right after the Runnable is handed over and does not
                        // wait on it, so a caller receiving the result cannot assume the cleanup
                        // has already run.
                        if (completer != null) {
                            completer.finish(response.getParsedResult());
                        }
                    } else {
                        if (completer != null) {
                            // A business refusal reports the server's code and message and skips
                            // the cleanup.
                            completer.fail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("LogoutAccountNetworkError")
                                    .setDomainCode(response.getApiResponse().getBusinessResult().getCode())
                                    .setDomainMessage(response.getApiResponse().getBusinessResult().getMessage())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (completer != null) {
                        completer.fail(BranelinSDKError.newBuilder(10013)
                                .setMessage("LogoutAccountNetworkError")
                                .setDomainCode(response.getErrorMessage())
                                .setDomainMessage(response.getApiResponse() == null ? "" : response.getApiResponse().toString())
                                .setDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                if (completer != null) {
                    // A transport failure also leaves the session headers and accounts in place.
                    completer.fail(BranelinSDKError.newBuilder(10012)
                            .setMessage("LogoutAccountNetworkError")
                            .setException(t)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long getTimeoutMillis(int attempt) {
                // 5000 ms regardless of the attempt number.
                return 5 * 1000;
            }

            @Override
            public void onRetry(NetworkCall<ApiResponse> call, Throwable t, int retry) {
                // ignore
            }
        },1);

    }
}
