/*
 * Stand-in for GroMore's GDT slot option (ad service, not rebuilt).
 */
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdSlotGDTOption {
    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
