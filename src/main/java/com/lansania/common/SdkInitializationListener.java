/*
 * Callback for the end of an SDK start-up step.
 */
package com.lansania.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
