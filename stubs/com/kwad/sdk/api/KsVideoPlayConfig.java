/*
 * Stand-in for Kuaishou's KsVideoPlayConfig (ad service, not rebuilt): the placeholder plays no
 * video.
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
