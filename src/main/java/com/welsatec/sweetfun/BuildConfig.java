package com.welsatec.sweetfun;

/**
 * The build constants Android's build generates for the app (this build makes none): the
 * release build of version 4.9.0, as the settings screen names it.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
