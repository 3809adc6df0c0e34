/*
 * Builds a settings screen that mirrors stored preferences into toggles, opens policy pages and
 * feedback, and offers account logout. onCreate first fills the view from cached user and
 * membership data. It then wires each switch so that a change writes straight back to FzPref. Only
 * after that does it call loadUserInfo, whose asynchronous result rewrites the cached user JSON
 * and decides whether the logout entry is shown. Logout runs through LogoutDialog, which holds the
 * logout request and closes this screen on success.
 */
package com.welsatec.sweetfun.ui.setting

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.gson.Gson
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.sweetfun.utils.getCachedUserInfo
import com.welsatec.sweetfun.utils.getDensity
import app.ui.gone
import app.ui.setDebouncedClickListener
import app.ui.visible
import app.tracking.MobEventTracker
import app.tracking.ClipboardUtil
import analytics.agg.DateUtils
import app.tracking.DebouncedClickListener
import databinding.SettingBinding
import vip.VipHelper
import java.util.Calendar

class SettingActivity : BaseActivity() {
    /**
     * The lazy delegate inflates the layout on first access, so every later read of binding
     * returns that same instance.
     */
    private val bindingLazy = lazy { SettingBinding.inflate(LayoutInflater.from(this)) }
    override val binding: SettingBinding by bindingLazy
    /**
     * VipHelper is only constructed when getVipHelper is first called, which happens once, near
     * the end of onCreate.
     */
    private val vipHelperLazy = lazy { VipHelper(this) }
    private fun getVipHelper() = vipHelperLazy.value
    /**
     * Counts logo taps for the hidden entry and is never reset while this activity instance lives.
     */
    private var clickCount = 0
    /**
     * Fixed when the activity object is created, so it does not advance if the screen stays open
     * past midnight; it is parsed later with the yyyyMMdd pattern.
     */
    private val today = DateUtils.getYearMonthDay()
    private fun loadUserInfo() {
        // A success with a non-null result stores the result as JSON in FzPref.userInfo and
        // updates the logout row. A null result or an error leaves both untouched.
        val ri = UserRepo.getUserInfo().subscribe({
            val item = it?.result
            if (item != null) {
                FzPref.userInfo = Gson().toJson(item)
                // A userType of 0 hides the logout entry; any other value shows it.
                if (item.userType == 0) {
                    binding.tvLogout.gone()
                } else {
                    binding.tvLogout.visible()
                }
            }
        }, {
        })
        // The subscription is handed to addRequest rather than kept in a field here.
        addRequest(ri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.btnBack.setOnClickListener { finish() }
        // If nothing is cached, tvUserId keeps whatever text the layout gives it.
        val userInfo = getCachedUserInfo()
        if (userInfo != null) {
            binding.tvUserId.text = "ID: ${userInfo.id}"
        }
        binding.btnCopyId.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // The cached info is read again at click time, so a refresh by loadUserInfo after
                // onCreate is picked up by the copy.
                val userInfo = getCachedUserInfo()
                if (userInfo != null) {
                    toast("复制成功")
                    ClipboardUtil.copyToClipboard(userInfo.id.toString(), v?.context)
                }
            }
        })

        // The corner radius is 8 density units converted to pixels, for example 8 × 3.0 = 24 px on
        // a density-3 screen.
        val requestBuilder: RequestBuilder<Drawable> =
            Glide.with(this).load(R.mipmap.ic_launcher).transform(RoundedCorners((8 * getDensity()).toInt()))
        requestBuilder.into(binding.ivLogo)

        binding.tvVersion.text =resources.getString(R.string.app_name)+ " 4.9.0"
        // Hidden entry: opens after the logo has been tapped five times
        binding.ivLogo.setOnClickListener {
            // The first five taps only raise clickCount from 0 to 5, so MysteriousActivity starts
            // on the sixth tap and on every tap after it.
            if (clickCount >= 5) {
                startActivity(Intent(this, MysteriousActivity::class.java))
            } else {
                clickCount += 1
            }
        }
        with(binding.switchAutoWallpaper) {
            isChecked = FzPref.isOpenAutoSwitchWp
            // The listener is attached after isChecked is set, so restoring the stored value does
            // not fire it or show the toast.
            setOnCheckedChangeListener { buttonView, isChecked ->
                Log.d(TAG, "isChecked: $isChecked")
                if (isChecked) {
                    FzPref.isOpenAutoSwitchWp = true
                    toast("设置成功")
                } else {
                    // The close event is tracked before the preference is cleared. Turning the
                    // switch on shows a toast but tracks nothing.
                    MobEventTracker.trackCloseSwitchWp(this@SettingActivity)
                    FzPref.isOpenAutoSwitchWp = false
                }
            }
        }

        binding.switchWeface.apply {
            isChecked = FzPref.isWefaceSwitch
            // This switch, like the ones after it, writes its new state straight to FzPref with no
            // extra side effect.
            setOnCheckedChangeListener { buttonView, isChecked ->
                FzPref.isWefaceSwitch = isChecked
            }
        }

        binding.switchWefaceQq.apply {
            isChecked = FzPref.isWefaceSwitchQq
            setOnCheckedChangeListener { buttonView, isChecked ->
                FzPref.isWefaceSwitchQq = isChecked
            }
        }
        binding.switchWechatCalling.apply {
            isChecked = FzPref.isWechatCallingSwitch
            setOnCheckedChangeListener { buttonView, isChecked ->
                FzPref.isWechatCallingSwitch = isChecked
            }
        }
        binding.switchQqCalling.apply {
            isChecked = FzPref.isQqCallingSwitch
            setOnCheckedChangeListener { buttonView, isChecked ->
                FzPref.isQqCallingSwitch = isChecked
            }
        }

        Log.d(TAG, "chargeAnimSwitch: ${FzPref.isChargeAnimSwitch}")
        binding.switchChargeAnim.apply {
            isChecked = FzPref.isChargeAnimSwitch
            setOnCheckedChangeListener { buttonView, isChecked ->
                Log.d(TAG, "isChecked: $isChecked")
                FzPref.isChargeAnimSwitch = isChecked
            }
        }

        binding.switchGlobalFace.apply {
            isChecked = FzPref.isGlobalFaceSwitch
            setOnCheckedChangeListener { buttonView, isChecked ->
                FzPref.isGlobalFaceSwitch = isChecked
            }
        }

        binding.switchRecommend.apply {
            isChecked = FzPref.isRecommendSwitch
            setOnCheckedChangeListener { buttonView, isChecked ->
                FzPref.isRecommendSwitch = isChecked
            }
        }


        // Each policy button opens WebActivity with the page address passed in the "url" extra.
        binding.btnMemberProtocol.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                startActivity(
                    Intent(
                        this@SettingActivity,
                        WebActivity::class.java
                    ).putExtra(
                        "url", "http://docs.example/statics/app/app_member_protocol.html"
                    )
                )
            }
        })

        binding.btnPrivacyPolicy.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                startActivity(
                    Intent(
                        this@SettingActivity,
                        WebActivity::class.java
                    ).putExtra(
                        "url", "http://docs.example/statics/app/app_privacy_policy.html"
                    )
                )
            }
        })
        binding.btnFeedback.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                startActivity(
                    Intent(
                        this@SettingActivity,
                        FeedbackActivity::class.java
                    )
                )
            }
        })
        // These rows use the setDebouncedClickListener extension but launch WebActivity the same
        // way as the protocol buttons.
        binding.btnThirdSdk.setDebouncedClickListener {
            startActivity(
                Intent(
                    this,
                    WebActivity::class.java
                ).putExtra(
                    "url", "http://docs.example/statics/app/app_third_party_sdk.html"
                )
            )
        }
        binding.btnCollectInfo.setDebouncedClickListener {
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra(
                        "url",
                        "http://docs.example/statics/app/app_collect_person_info.html"
                    )
            )
        }

        binding.tvLogout.setDebouncedClickListener {
            val dialog = LogoutDialog()
            // The request is added to the dialog rather than the activity. On errorCode 0 the
            // dialog is dismissed and the activity finishes. Any other code or a failed request
            // keeps the dialog open with a failure message.
            dialog.confirmListener = {
                val ri = UserRepo.logout().subscribe({doit ->
                    Log.d(TAG, "logout: ${doit.errorCode}")
                    // dismissAllowingStateLoss avoids the state-loss exception that dismiss would
                    // throw if the activity state had already been saved.
                    if (doit.errorCode == 0) {
                        toast("注销帐户成功")
                        dialog.dismissAllowingStateLoss()
                        finish()
                    } else {
                        toast("注销帐户失败")
                    }
                }, {
                    toast("注销帐户失败")
                })
                dialog.addDisposable(ri)
            }
            // The dialog is shown with the tag "LogoutDialog", and the request only starts once
            // its confirm listener runs.
            dialog.show(supportFragmentManager, "LogoutDialog")
        }

        with(getVipHelper()) {
            val vipInfo = this.getVipInfo()
            // With no stored membership info, the expiry line is hidden entirely.
            if (vipInfo == null) {
                Log.d(TAG, "vip == null: ")
                binding.tvVipExpire.visibility = View.GONE
            } else {
                val oldDate = DateUtils.parseDate("yyyyMMdd", vipInfo.date)
                val currDate = DateUtils.parseDate("yyyyMMdd", today)
                // If the stored date fails to parse, the expiry line stays visible with its layout
                // text.
                if (oldDate != null) {
                    // The day count is only written to the log and does not affect what is
                    // displayed.
                    val days = DateUtils.daysBetween(oldDate, currDate)
                    Log.d(
                        TAG,
                        "oldDate: ${vipInfo.date} currDate: $today days: $days"
                    )
                    // Membership ends 30 days after the stored date
                    val calendar = Calendar.getInstance()
                    calendar.time = oldDate
                    calendar.add(Calendar.DATE, 30)
                    // One is added to Calendar.MONTH because Calendar months count from zero. For
                    // example, a stored date on the 15th of a 31-day month displays the 14th of
                    // the following month.
                    binding.tvVipExpire.text =
                        "会员截止到: ${calendar.get(Calendar.YEAR)}年${calendar.get(Calendar.MONTH) + 1}月${
                            calendar.get(
                                Calendar.DATE
                            )
                        }日"
                }
            }
        }
        // Runs last, so the logout entry's visibility can change after the screen is already
        // showing.
        loadUserInfo()
    }
}
