/*
 * Stand-in for GDT's AdData (ad service, not rebuilt): what the placeholder ad advertises.
 */
package com.qq.e.comm.pi;

import com.qq.e.comm.constants.AdPatternType;

public class AdData {
    public String getTitle() {
        return "Ad";
    }

    public String getDesc() {
        return "";
    }

    public int getAdPatternType() {
        return AdPatternType.NATIVE_2IMAGE_2TEXT;
    }
}
