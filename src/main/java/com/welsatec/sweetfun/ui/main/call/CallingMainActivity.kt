/*
 * Hosts the calling-show tabs: a back button and a CallingOuterFragment placed in
 * fragmentContainer.
 */
package com.welsatec.sweetfun.ui.main.call

import android.os.Bundle
import android.view.LayoutInflater
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.base.BaseActivity
import databinding.ActivityCallingMainBinding
import app.ui.setDebouncedClickListener

class CallingMainActivity : BaseActivity() {
    override val binding : ActivityCallingMainBinding by lazy { ActivityCallingMainBinding.inflate(LayoutInflater.from(this)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.setDebouncedClickListener {
            onBackPressed()
        }

        val wechatFragment = CallingOuterFragment()
        // Adding only on a fresh start avoids a second copy, since after recreation the fragment
        // manager restores the one added before.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, wechatFragment, "calling_main").commit()
    }
}
