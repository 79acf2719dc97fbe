/*
 * Receives the load, failure, collapse and click events of an HTML ad web view.
 */
package com.lansania.mobileads;

public interface HtmlWebViewListener {
    void onLoaded(BaseHtmlWebView htmlWebView);

    void onFailed(LansaNiaErrorCode errorCode);

    void onCollapsed();

    void onClicked();
}
