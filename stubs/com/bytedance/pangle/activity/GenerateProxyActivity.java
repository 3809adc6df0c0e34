/*
 * Stand-in for the Pangle plugin host's proxy activity (com.bytedance.pangle; ad service, not
 * rebuilt): the screen a full-screen Pangle ad would run in. The stand-in ads show no such screen.
 */
package com.bytedance.pangle.activity;

import android.app.Activity;

public class GenerateProxyActivity extends Activity {
}
