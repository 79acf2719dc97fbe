// Stand-in for the Unity engine's player class (com.unity3d.player.UnityPlayer). The engine
// can't run here: UnitySendMessage prints what the Unity game object would receive.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[unity] " + gameObject + "." + method + "(" + message + ")");
    }
}
