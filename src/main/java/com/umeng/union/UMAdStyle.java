package com.umeng.union;

/**
 * Material styles of an ad, by the "style" number the ad server sends. A number not listed here
 * maps to no style.
 */
public enum UMAdStyle {
    /**
     * Full-screen portrait image.
     */
    IMAGE_9_16(1),
    /**
     * Full-screen portrait video.
     */
    VIDEO_9_16(2);

    private final int value;

    UMAdStyle(int value) {
        this.value = value;
    }

    /**
     * Every listed style is one this version renders; a style the server adds later is not
     * listed, so fromValue gives null for it and AdData2 counts it as disabled.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * The style with the given number, or null.
     */
    public static UMAdStyle fromValue(int value) {
        for (UMAdStyle style : values()) {
            if (style.value == value) {
                return style;
            }
        }
        return null;
    }
}
