// Stand-in for the Oppo game center SDK (com.nearme.game.sdk): the answer to an SDK call.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String result);

    void onFailure(String message, int code);
}
