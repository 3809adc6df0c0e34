/*
 * Stand-in for GDT's SDKStatus (ad service, not rebuilt).
 */
package com.qq.e.comm.managers.status;

public final class SDKStatus {
    private SDKStatus() {
    }

    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
