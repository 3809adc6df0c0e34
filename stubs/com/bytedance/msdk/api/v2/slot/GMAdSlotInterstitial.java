/*
 * Stand-in for GroMore's interstitial slot (ad service, not rebuilt).
 */
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

public class GMAdSlotInterstitial {
    public static class Builder {
        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public GMAdSlotInterstitial build() {
            return new GMAdSlotInterstitial();
        }
    }
}
