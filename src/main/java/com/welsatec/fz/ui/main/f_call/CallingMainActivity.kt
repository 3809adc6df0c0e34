/*
 * Hosts the calling screen by placing CallingOuterFragment in fragmentContainer and sends the back
 * button to onBackPressed.
 */
package com.welsatec.fz.ui.main.f_call

import android.os.Bundle
import android.view.LayoutInflater
import databinding.ActivityCallingMainBinding
import ext.setDebouncedClickListener
import com.welsatec.fz.R
import com.welsatec.fz.ui.base.BaseActivity

class CallingMainActivity : BaseActivity() {

    /**
     * Inflated on first access to getBinding, so the base class and onCreate share one binding.
     */
    private val bindingLazy = lazy {
        ActivityCallingMainBinding.inflate(LayoutInflater.from(this))
    }
    override fun getBinding(): ActivityCallingMainBinding = bindingLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with (getBinding()) {
            btnBack.setDebouncedClickListener {
                onBackPressed()
            }
            // Skipped on recreation, because the fragment manager restores the existing fragment
            // and adding it again would stack a second copy.
            if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, CallingOuterFragment(), "calling_main").commit()
        }
    }
}
