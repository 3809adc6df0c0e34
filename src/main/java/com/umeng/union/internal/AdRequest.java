/*
 * Pairs one ad type with its config for a single load, exposes the config's slot id, and carries a
 * requested flag that starts false and that only markRequested changes, and only to true.
 */
package com.umeng.union.internal;

import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

public class AdRequest {
    private final UMUnionApi.AdType adType;
    private final UMAdConfig adConfig;
    private boolean requested;

    public AdRequest(UMUnionApi.AdType adType, UMAdConfig adConfig) {
        this.adType = adType;
        this.adConfig = adConfig;
    }

    public String getSlotId() {
        return adConfig.getSlotId();
    }

    public UMUnionApi.AdType getAdType() {
        return adType;
    }

    public boolean getRequested() {
        return requested;
    }

    public void markRequested() {
        requested = true;
    }
}
