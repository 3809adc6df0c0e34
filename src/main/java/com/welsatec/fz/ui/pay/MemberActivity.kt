/*
 * Hosts the member purchase screen by placing the fragment from
 * TabMainMemberFragment.FACTORY.create(1) in R.id.container and turning that fragment's back and
 * dismiss callbacks into the activity result. The caller's type and path extras are read in
 * onCreate and returned with RESULT_OK when the dismiss action runs. The fragment's back action
 * and the back button both return RESULT_CANCELED. Alongside the fragment, a coroutine collects
 * WsManager messages, and for each one it shows either a discount badge or a coupon badge based on
 * WsManager.getDiscount(); each badge opens its own dialog when tapped.
 */
package com.welsatec.fz.ui.pay

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.welsatec.fz.DiscountDialog
import com.welsatec.fz.MemberDiscountDialog
import com.welsatec.fz.R
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.main.TabMainMemberFragment

import databinding.ActivityMemberBinding

import app.push.WsManager

import kotlinx.coroutines.launch
import java.util.Locale

class MemberActivity : BaseActivity() {

    /**
     * -1 marks a missing type extra, and in that case type is left out of the result intent.
     */
    private var type = -1
    /**
     * Replaced in onCreate by the path extra, which may be null; only a non-null path is returned.
     */
    private var path: String? = ""
    /**
     * Inflated once on first use, so getBinding hands every caller the same binding.
     */
    private val bindingLazy: ActivityMemberBinding by lazy {
        ActivityMemberBinding.inflate(LayoutInflater.from(this))
    }

    private fun initDiscountButton() {
        //打开优惠对话框
        getBinding().discountView.setOnClickListener { view ->
            showDiscountDialog(view)
        }
        getBinding().couponView.setOnClickListener { view ->
            showMemberDialog(view)
        }
        // Runs in lifecycleScope, so the collection is cancelled when the activity's lifecycle is
        // destroyed.
        lifecycleScope.launch {
            // Each emitted message becomes the expiry text, and an empty message hides the badge
            // with INVISIBLE, which keeps its space in the layout. The discount is read again from
            // WsManager on every message, and a null discount or a couponType other than 1 or 2
            // changes nothing.
            WsManager.getMessages().collect {
                val discount = WsManager.getDiscount()
                if (discount != null) {
                    when (discount.couponType) {
                        //折扣
                        1 -> {
                            // The discount is a fraction that is scaled to tenths and shown with
                            // one decimal, dropped when it is 0. For example, 0.8 gives "8" and
                            // 0.85 gives "8.5". A null value falls back to 0.5, which gives "5".
                            val discountStr = String.format(Locale.ROOT, "%.1f", (WsManager.getDiscount()?.discount ?: 0.5f) * 10).removeSuffix(".0")
                            getBinding().discountRateText.text = "${discountStr}折"
                            getBinding().discountExpireText.text = it
                            getBinding().discountView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                        }

                        //优惠券
                        2 -> {
                            getBinding().couponAmountText.text = discount.couponAmount
                            getBinding().expireText.text = it
                            getBinding().couponView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                        }
                    }
                }
            }
        }
    }

    private fun showDiscountDialog(view: View) {
        val dialog = DiscountDialog.newInstance()
        dialog.show(supportFragmentManager, "discount")
    }

    private fun showMemberDialog(view: View) {
        val dialog = MemberDiscountDialog.newInstance()
        dialog.show(supportFragmentManager, "member")
    }


    override fun getBinding(): ActivityMemberBinding {
        return bindingLazy
    }


    override fun isDarkStatus(): Boolean {
        return false
    }

    /**
     * Returns RESULT_CANCELED, the same as the fragment's back action.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", -1)
        path = intent.getStringExtra("path")
        val factory = TabMainMemberFragment.FACTORY
        val fragment = factory.create(1)
        fragment.setBackAction {
            //退出
            Log.d(TAG, "onBack------------: ")
            setResult(RESULT_CANCELED)
            finish()
        }
        fragment.setDismissAction {
            //支付成功
            Log.d(TAG, "onPaySucc--------------: ")
            val intent = Intent()
            if (type != -1) {
                intent.putExtra("type", type)
            }
            if (path != null) {
                intent.putExtra("path", path)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
        // commitAllowingStateLoss lets the add go through even after state has been saved, though
        // that transaction may then be missing after a restore.
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss()
        initDiscountButton()
    }


}
