/*
 * Stand-in for the com.shyz client analytics SDK's activation report callback (analytics service,
 * not rebuilt).
 */
package com.shyz.bigdata.clientanaytics.lib;

public interface OnHandleListener {
    void onRequestSend();

    void onRequestSuccess();

    void onRequestFail();
}
