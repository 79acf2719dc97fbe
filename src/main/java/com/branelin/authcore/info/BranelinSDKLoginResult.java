package com.branelin.authcore.info;

import com.base.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;

/**
 * Login result handed to the game: the access token of the account that logged in.
 */
public class BranelinSDKLoginResult implements IPublic {

    private BranelinSDKAccessToken accessToken;

    public BranelinSDKLoginResult(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }
}
