// Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge. The engine can't run here:
// evalString prints the JavaScript the engine would run.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String js) {
        System.out.println("[cocos] " + js);
        return 0;
    }
}
