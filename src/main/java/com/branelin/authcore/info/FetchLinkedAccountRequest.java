package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * Carries no fields; the link and fetch calls take or return it as is.
 */
public class FetchLinkedAccountRequest implements IPublic {

}
