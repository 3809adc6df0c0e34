/*
 * Stand-in for GDT's NativeUnifiedAD (ad service, not rebuilt): every request is filled with the
 * asked number of placeholder ads, reported loaded on the main thread.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import adplaceholder.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) ads.add(new NativeUnifiedADData());
        PlaceholderAd.post(() -> listener.onADLoaded(ads));
    }
}
