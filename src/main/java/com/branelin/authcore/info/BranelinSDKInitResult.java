package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * The result SDKInit hands to the game on success; it carries no data.
 */
public class BranelinSDKInitResult implements IPublic {
}
