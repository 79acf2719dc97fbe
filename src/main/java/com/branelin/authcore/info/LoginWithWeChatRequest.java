/*
 * A bodyless BranelinSDKLoginRequest subtype, distinguished only by class, flagged as public via
 * IPublic.
 */
package com.branelin.authcore.info;

import com.base.IPublic;

public class LoginWithWeChatRequest extends BranelinSDKLoginRequest implements IPublic {

}
