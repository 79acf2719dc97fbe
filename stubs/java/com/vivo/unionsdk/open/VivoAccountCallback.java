// Stand-in for the Vivo union SDK (com.vivo.unionsdk.open.VivoAccountCallback): login outcomes.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String username, String uid, String token);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int statusCode);
}
