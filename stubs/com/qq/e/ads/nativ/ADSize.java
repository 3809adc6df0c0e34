/*
 * Stand-in for GDT's ADSize (ad service, not rebuilt): the size of an express ad, in dp.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
