// Stand-in for the carrier one-click number auth SDK (com.mobile.auth.gatewayauth): the auth
// page's look; the stand-in shows no page.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    final boolean switchAccHidden;
    final boolean statusBarHidden;

    private AuthUIConfig(Builder builder) {
        this.switchAccHidden = builder.switchAccHidden;
        this.statusBarHidden = builder.statusBarHidden;
    }

    public static class Builder {
        private boolean switchAccHidden;
        private boolean statusBarHidden;

        public Builder setSwitchAccHidden(boolean hidden) {
            this.switchAccHidden = hidden;
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            this.statusBarHidden = hidden;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
