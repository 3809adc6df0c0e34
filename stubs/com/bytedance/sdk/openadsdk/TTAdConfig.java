/*
 * Stand-in for Pangle's TTAdConfig (ad service, not rebuilt): the init settings; the stand-in keeps
 * nothing of them.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
