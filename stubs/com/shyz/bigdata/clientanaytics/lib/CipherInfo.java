/*
 * Stand-in for the com.shyz client analytics SDK's cipher settings (no registry serves it); the
 * program only passes it through analytics.agg.CipherProvider.
 */
package com.shyz.bigdata.clientanaytics.lib;

public final class CipherInfo {
}
