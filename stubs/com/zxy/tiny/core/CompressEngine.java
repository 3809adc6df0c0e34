/*
 * Stand-in for Tiny's CompressEngine (not served by any registry): the source of a compression.
 */
package com.zxy.tiny.core;

import android.net.Uri;

public class CompressEngine {
    private final Uri source;

    public CompressEngine(Uri source) {
        this.source = source;
    }

    public FileCompressEngine asFile() {
        return new FileCompressEngine(source);
    }
}
