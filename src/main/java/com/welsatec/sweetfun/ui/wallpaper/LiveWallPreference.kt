/*
 * An activity that only shows a fixed layout when created, keeping no state of its own.
 */
package com.welsatec.sweetfun.ui.wallpaper

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welsatec.sweetfun.R

class LiveWallPreference : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Base setup must run before the layout is set.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_wall_preference)
    }
}
