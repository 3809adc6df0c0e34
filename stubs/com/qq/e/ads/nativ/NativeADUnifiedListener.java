/*
 * Stand-in for GDT's NativeADUnifiedListener (ad service, not rebuilt).
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
