/*
 * Stand-in for Umeng push's UTrack (the served AAR fails bytecode verification under Robolectric):
 * message statistics, not rebuilt; nothing is sent.
 */
package com.umeng.message;

import android.content.Context;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(com.umeng.message.entity.UMessage msg) {
    }
}
