/*
 * Only shows the activity_test_videowp layout; whatever the screen does comes from the views
 * declared in that layout.
 */
package com.welsatec.sweetfun.ui.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welsatec.sweetfun.R

class TestVideoWpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_videowp)

    }

}
