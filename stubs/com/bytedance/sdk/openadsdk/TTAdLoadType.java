/*
 * Stand-in for Pangle's TTAdLoadType (ad service, not rebuilt).
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
