/*
 * Stand-in for the com.shyz client analytics SDK's error callback (analytics service, not rebuilt).
 */
package com.shyz.bigdata.clientanaytics.lib;

public interface OnErrorListener {
    void onErrorCode(int code);

    void onError(Throwable th);
}
