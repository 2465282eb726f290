// Stand-in for the Pangle (CSJ) ad SDK's AdSlot (com.bytedance.sdk.openadsdk): the ad request of
// one placement (code id) and how it loads. Only the members DHAd2csj calls.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final TTAdLoadType adLoadType;

    private AdSlot(String codeId, TTAdLoadType adLoadType) {
        this.codeId = codeId;
        this.adLoadType = adLoadType;
    }

    public String getCodeId() {
        return codeId;
    }

    public TTAdLoadType getAdLoadType() {
        return adLoadType;
    }

    public static class Builder {
        private String codeId;
        private TTAdLoadType adLoadType;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            this.adLoadType = adLoadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, adLoadType);
        }
    }
}
