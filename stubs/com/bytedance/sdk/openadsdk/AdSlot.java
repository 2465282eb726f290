// Stand-in for the Pangle (CSJ) ad SDK's AdSlot (com.bytedance.sdk.openadsdk): the ad request of
// one placement (code id). Only the members DHAd2csj calls.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * The load type is dropped here; the real builder keeps it on the slot.
         */
        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
