/*
 * Stand-in for GDT's AdPatternType (ad service, not rebuilt). The placeholder ads are image ads.
 */
package com.qq.e.comm.constants;

public final class AdPatternType {
    public static final int NATIVE_2IMAGE_2TEXT = 1;
    public static final int NATIVE_VIDEO = 2;

    private AdPatternType() {
    }
}
