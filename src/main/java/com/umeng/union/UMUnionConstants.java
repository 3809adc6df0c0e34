/*
 * Compile-time SDK constants: the version string and three endpoints, each built by putting the
 * secure scheme in front of the shared host and a path.
 */
package com.umeng.union;

public class UMUnionConstants {
    public static final boolean debugMode = false;
    /**
     * UMUnion SDK version
     */
    public static final String SDK_VERSION = "1.4.1";

    private static final String protocol = "https://";
    public static final String host = "dsp.ads.umeng.com";
    public static final String requestUrl = protocol + host + "/api/v2/rq";
    public static final String eventUrl = protocol + host + "/api/v2/evt";
    public static final String alUrl = protocol + host + "/api/v2/al";


    private UMUnionConstants() {
    }
}
