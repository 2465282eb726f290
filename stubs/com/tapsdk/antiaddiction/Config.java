// Stand-in for the TapTap anti-addiction SDK's Config (com.tapsdk.antiaddiction): the client id
// and whether the anti-addiction screens offer "switch account".
package com.tapsdk.antiaddiction;

public class Config {
    private final String clientId;
    private final boolean showSwitchAccount;

    private Config(String clientId, boolean showSwitchAccount) {
        this.clientId = clientId;
        this.showSwitchAccount = showSwitchAccount;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isShowSwitchAccount() {
        return showSwitchAccount;
    }

    public static class Builder {
        private String clientId;
        private boolean showSwitchAccount;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder showSwitchAccount(boolean showSwitchAccount) {
            this.showSwitchAccount = showSwitchAccount;
            return this;
        }

        public Config build() {
            return new Config(clientId, showSwitchAccount);
        }
    }
}
