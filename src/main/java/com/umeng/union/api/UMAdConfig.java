/*
 * Holds the ad slot ID for a load request; callers set it with Builder.setSlotId and call build(),
 * which copies it through the private constructor, and getSlotId returns it, null if never set.
 */
package com.umeng.union.api;

public final class UMAdConfig {

    private String mSlotId;

    /**
     * 获取当前广告位ID
     *
     * @return 返回Slot ID
     */
    public String getSlotId() {
        return mSlotId;
    }

    private UMAdConfig() {
    }

    public static class Builder {

        private String slotId;


        public Builder() {
        }

        /**
         * 生成配置信息
         *
         * @return 广告配置信息
         */
        public UMAdConfig build() {
            // Each build() call makes a new instance, so later setSlotId calls don't change
            // configs already built.
            UMAdConfig config = new UMAdConfig();
            config.mSlotId = slotId;
            return config;
        }

        /**
         * 设置广告位ID
         *
         * @param slotId 广告位ID
         * @return 返回Builder
         */
        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

    }
}
