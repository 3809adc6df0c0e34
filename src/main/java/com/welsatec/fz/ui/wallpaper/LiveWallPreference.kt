/*
 * Activity that only shows the activity_live_wall_preference layout and has no behaviour of its
 * own.
 */
package com.welsatec.fz.ui.wallpaper

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welsatec.fz.R

class LiveWallPreference : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_wall_preference)

    }
}
