// Stand-in for the Cocos2d-x template's SDKWrapper (org.cocos2dx.javascript), which relays
// activity events to the SDKs the engine project bundles. None are bundled here.
package org.cocos2dx.javascript;

public class SDKWrapper {

    private static final SDKWrapper INSTANCE = new SDKWrapper();

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public void onBackPressed() {
    }
}
