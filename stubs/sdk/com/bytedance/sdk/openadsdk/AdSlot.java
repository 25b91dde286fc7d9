// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int adCount = 1;
    int width;
    int height;
    int nativeAdType;
    int rewardAmount;
    String rewardName;
    String userId;
    String mediaExtra;
    int orientation;

    public String getCodeId() { return codeId; }

    public int getAdCount() { return adCount; }

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setCodeId(String codeId) { s.codeId = codeId; return this; }

        /**
         * This and setExpressViewAcceptedSize ignore their arguments in this stub, while the SDK's
         * builder keeps them in the slot.
         */
        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setImageAcceptedSize(int width, int height) { s.width = width; s.height = height; return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) { return this; }

        public Builder setNativeAdType(int type) { s.nativeAdType = type; return this; }

        public Builder setAdCount(int count) { s.adCount = count; return this; }

        public Builder setRewardName(String name) { s.rewardName = name; return this; }

        public Builder setRewardAmount(int amount) { s.rewardAmount = amount; return this; }

        public Builder setUserID(String userId) { s.userId = userId; return this; }

        public Builder setMediaExtra(String extra) { s.mediaExtra = extra; return this; }

        public Builder setOrientation(int orientation) { s.orientation = orientation; return this; }

        public AdSlot build() { return s; }
    }
}
