/*
 * Stand-in for GroMore's PangleNetworkRequestInfo (ad service, not rebuilt): the fallback network
 * of a splash request; the stand-in needs none.
 */
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    public PangleNetworkRequestInfo(String appId, String adUnitId) {
    }
}
