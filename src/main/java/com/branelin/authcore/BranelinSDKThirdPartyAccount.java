/*
 * Value object for one linked third-party account, filled either directly by
 * BranelinSDKLinkedAccount or through Builder.
 */
package com.branelin.authcore;

import com.base.IPublic;

/**
 * The fields are package-private and are filled directly by BranelinSDKLinkedAccount. nickname has
 * no getter.
 */
public class BranelinSDKThirdPartyAccount implements IPublic {
    BranelinSDKAccountType type;
    String id;
    String nickname;

    public String getId() {
        return id;
    }

    public BranelinSDKAccountType getType() {
        return type;
    }

    public static class Builder {
        /**
         * Each Builder wraps one instance and build returns that same object, so setter calls made
         * after build still change the built account.
         */
        BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();
        public Builder setType(BranelinSDKAccountType type) {
            account.type = type;
            return this;
        }
        public Builder setId(String id) {
            account.id = id;
            return this;
        }
        public BranelinSDKThirdPartyAccount build() {
            return account;
        }
    }
}
