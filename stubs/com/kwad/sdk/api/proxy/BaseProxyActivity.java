/*
 * Stand-in for Kuaishou's BaseProxyActivity (ad service, not rebuilt): the screen a full-screen
 * Kuaishou ad would run in. The stand-in ads show no such screen.
 */
package com.kwad.sdk.api.proxy;

import android.app.Activity;

public class BaseProxyActivity extends Activity {
}
