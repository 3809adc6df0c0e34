/*
 * Stand-in for Kuaishou's KsScene (ad service, not rebuilt): an ad request; the stand-in serves
 * adNum ads.
 */
package com.kwad.sdk.api;

public class KsScene {
    private int adNum = 1;

    public int getAdNum() {
        return adNum;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public static class Builder {
        public Builder(long posId) {
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
