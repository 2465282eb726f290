// Stand-in for the TapTap anti-addiction SDK's Config (com.tapsdk.antiaddiction): the settings the
// anti-addiction session starts with. Only the builder calls DHPlatform2taptap makes.
package com.tapsdk.antiaddiction;

public class Config {

    private Config() {
    }

    public static class Builder {

        public Builder withClientId(String clientId) {
            return this;
        }

        public Builder showSwitchAccount(boolean showSwitchAccount) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}
