/*
 * Stand-in for Tiny's FileWithBitmapCallback (not served by any registry): the result of a
 * compression, on the main thread.
 */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t);
}
