/*
 * Stand-in for GDT's ADActivity (ad service, not rebuilt): the screen a GDT ad would open. The
 * stand-in ads open no such screen.
 */
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
