package com.welsatec.sweetfun.utils.wallpaper

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

class GLLiveActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window is made fully transparent before super.onCreate, and the activity finishes at
        // once.
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        super.onCreate(savedInstanceState)
        finish()
    }
}
