/*
 * Hosts the member fragment in R.id.container and turns its callbacks into this activity's result.
 * The login callback finishes with RESULT_CANCELED. The pay callback finishes with RESULT_OK and
 * hands back the type and path extras the caller passed in.
 */
package com.welsatec.sweetfun.ui.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.main.TabMainMemberFragment
import databinding.ActivityMemberBinding

class MemberActivity:BaseActivity() {
    override fun isDarkStatus(): Boolean {
        return false
    }

    override val binding: ActivityMemberBinding by lazy {
        ActivityMemberBinding.inflate(LayoutInflater.from(this))
    }

    private var type:Int = -1
    private var path:String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 marks a missing "type" extra, and in that case no type is put into the result intent.
        type = intent.getIntExtra("type",-1)
        // getStringExtra gives null when "path" is absent, so the result carries a path only when
        // the caller sent one; an empty string is still passed back.
        path = intent.getStringExtra("path")

        val fragment = TabMainMemberFragment.newInstance(1)
        fragment.loginCallback = {
            Log.d(TAG,"onBack------------: ")
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        fragment.payCallback = {
            Log.d(TAG,"onPaySucc--------------: ")
            val resultIntent = Intent()
            if(type != -1){
                resultIntent.putExtra("type",type)
            }
            if(path != null){
                resultIntent.putExtra("path",path)
            }

            setResult(Activity.RESULT_OK,resultIntent)
            finish()
        }
        // commitAllowingStateLoss lets the fragment be added even if the activity's state has
        // already been saved.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.container, fragment)
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
