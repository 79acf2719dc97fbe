// Stand-in for the Tapjoy SDK's placement. There is no Tapjoy server here: a request for a named
// placement on a connected SDK is answered with content that shows and is dismissed at once.
package com.tapjoy;

import android.text.TextUtils;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        if (!Tapjoy.isConnected() || TextUtils.isEmpty(name)) {
            listener.onRequestFailure(this, new TJError(-1, "no placement"));
            return;
        }
        contentReady = true;
        listener.onRequestSuccess(this);
        listener.onContentReady(this);
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }
}
