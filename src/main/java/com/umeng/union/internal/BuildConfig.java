package com.umeng.union.internal;

public final class BuildConfig {
    public static final boolean DEBUG                = false;
    public static final boolean ENABLE_LOG           = false;
    public static final String  BUILD_TYPE           = "release";
    public static final String  LIBRARY_PACKAGE_NAME = "com.umeng.union";
    public static final String  VERSION_NAME         = "1.4.1";
}
