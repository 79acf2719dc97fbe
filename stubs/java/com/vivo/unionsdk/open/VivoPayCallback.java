// Stand-in for the Vivo union SDK (com.vivo.unionsdk.open): the result of a Vivo store payment.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transNo, boolean isSuccess, String message);
}
