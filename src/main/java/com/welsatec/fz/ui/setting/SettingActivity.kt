/*
 * Builds the settings screen. onCreate wires every control. It reads stored flags from FzPref to
 * set each switch, and the matching handler writes the flag back when the switch is toggled. The
 * screen shows the cached user ID, a rounded logo and a membership end date taken from VipHelper.
 * It then requests fresh user info, saves the result as JSON in FzPref and uses it to decide
 * whether the logout entry is shown. Links open WebActivity with a URL from AppConfig under the
 * "url" extra. Logout runs through LogoutDialog, which holds the network subscription and closes
 * the screen on success.
 */
package com.welsatec.fz.ui.setting

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import vip.VipHelper
import config.AppConfig
import app.tracking.ClipboardUtil
import app.tracking.DateUtil
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker
import app.ui.binding.SettingActivityBinding
import ext.gone
import ext.onClickTo
import ext.visible
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.UserInfoBean
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.fz.utils.getCachedUserInfo
import com.welsatec.fz.utils.getDensity
import com.welsatec.fz.widget.SwitchButton
import h2.r_2
import java.util.Calendar

class SettingActivity : BaseActivity() {

    /**
     * Captured once when the activity is constructed and parsed below as yyyyMMdd, so the VIP
     * calculation uses the day the screen was created rather than the moment it is read.
     */
    private val today: String = DateUtil.getYearMonthDay()
    /**
     * Counts logo taps for onAvatarClicked and lives only as long as this instance, so recreating
     * the activity starts the count from zero again.
     */
    private var clickCount: Int = 0

    private val vipHelper: VipHelper by lazy {
        VipHelper(this)
    }

    override val binding by lazy {
        SettingActivityBinding.inflate(LayoutInflater.from(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.llBack.setOnClickListener(::onBackClicked)

        getCachedUserInfo()?.let {
            binding.tvId.text = "ID: ${it.id}"
        }

        // Debounced so a double tap copies only once; nothing happens when there is no cached user
        // info, and the toast appears before the ID is copied.
        binding.tvCopy.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                getCachedUserInfo()?.let {
                    toast("复制成功")
                    ClipboardUtil.copy("${it.id}", view?.context)
                }
            }
        })

        // The value passed to r_2 is 8 dp turned into pixels and truncated, e.g. a density of 2.75
        // gives 22.
        Glide.with(this)
            .load(R.mipmap.ic_launcher)
            .transform(r_2((8 * getDensity()).toInt()))
            .into(binding.ivLogo)
        binding.tvNameAndVersion.text = resources.getString(R.string.app_name) + " 4.9.2.2"
        // Tapping the logo more than five times opens the hidden screen
        binding.ivLogo.setOnClickListener(::onAvatarClicked)

        // Each switch gets its stored flag before its listener is attached, so the handlers only
        // see changes made after the stored value is applied; each handler writes back exactly one
        // FzPref flag.
        binding.switchWp.setChecked(FzPref.isAutoSwitchWp)
        binding.switchWp.setOnCheckedChangeListener(::onSettingSwitchChecked)
        binding.switchWeface.setChecked(FzPref.isWefaceSwitch)
        binding.switchWeface.setOnCheckedChangeListener(::onFlagSwitchChanged)
        binding.switchWefaceQq.setChecked(FzPref.isWefaceSwitchQq)
        binding.switchWefaceQq.setOnCheckedChangeListener(::onOptionSwitchChanged)
        binding.switchWefaceCalling.setChecked(FzPref.isWechatCallingSwitch)
        binding.switchWefaceCalling.setOnCheckedChangeListener(::onModeSwitchChanged)
        binding.switchQqCalling.setChecked(FzPref.isQqCallingSwitch)
        binding.switchQqCalling.setOnCheckedChangeListener(::onNotifySwitchChanged)
        Log.d(TAG, "chargeAnimSwitch: ${FzPref.isChargeAnimSwitch}")
        binding.switchChargeAnim.setChecked(FzPref.isChargeAnimSwitch)
        binding.switchChargeAnim.setOnCheckedChangeListener(::onChargeAnimSwitchChanged)
        binding.switchGlobalSkin.setChecked(FzPref.isGlobalFaceSwitch)
        binding.switchGlobalSkin.setOnCheckedChangeListener(::onPushSwitchChanged)
        binding.switchRecommend.setChecked(FzPref.isRecommendSwitch)
        binding.switchRecommend.setOnCheckedChangeListener(::onSwitchSaved)

        binding.btnUser.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                startActivity(
                    Intent(this@SettingActivity, WebActivity::class.java)
                        .putExtra(
                            "url",
                            AppConfig.getInstance().serviceUrl
                        )
                )
            }
        })
        binding.btnPrivacy.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                startActivity(
                    Intent(this@SettingActivity, WebActivity::class.java)
                        .putExtra(
                            "url",
                            AppConfig.getInstance().privacyUrl
                        )
                )
            }
        })
        binding.btnFeedback.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                startActivity(Intent(this@SettingActivity, FeedbackActivity::class.java))
            }
        })
        // Like the DebouncedClickListener buttons above, onClickTo opens WebActivity with a URL
        // read from AppConfig at click time, passed under the "url" key.
        binding.btnThirdSdk.onClickTo {
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra(
                        "url",
                        AppConfig.getInstance().platformUrl
                    )
            )
        }
        binding.btnCollectInfo.onClickTo {
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra(
                        "url",
                        AppConfig.getInstance().informationUrl
                    )
            )
        }
        // onConfirm starts the logout request and hands the subscription to the dialog through
        // addDisposable. On errorCode 0 the dialog shows a message, is dismissed with state loss
        // allowed, and the activity finishes. Any other code, or a request error, only shows a
        // failure message and leaves both the dialog and the screen open.
        binding.tvLogout.onClickTo {
            val logoutDialog = LogoutDialog()
            logoutDialog.onConfirm = {
                val disposable = UserRepo.logout()
                    .subscribe({
                        Log.d(TAG, "logout: ${it.errorCode}")
                        if (it.errorCode == 0) {
                            logoutDialog.showMessage("注销帐户成功")
                            logoutDialog.dismissAllowingStateLoss()
                            finish()
                        } else {
                            logoutDialog.showMessage("注销帐户失败")
                        }
                    }, {
                        logoutDialog.showMessage("注销帐户失败")
                    })
                logoutDialog.addDisposable(disposable)
            }
            logoutDialog.show(supportFragmentManager, "LogoutDialog")
        }

        // Without a VIP record the date label is hidden; if the stored date cannot be parsed, the
        // label is left as the layout defines it.
        val vip = vipHelper.getVip()
        if (vip == null) {
            Log.d(TAG, "vip == null: ")
            binding.tvVipDate.visibility = View.GONE
        } else {
            val oldDate = DateUtil.parse("yyyyMMdd", vip.date)
            val currDate = DateUtil.parse("yyyyMMdd", today)
            if (oldDate != null) {
                val days = DateUtil.daysBetween(oldDate, currDate)
                Log.d(TAG, "oldDate: ${vip.date} currDate: $today days: $days")
                // Membership ends 30 days after the stored date
                val calendar = Calendar.getInstance()
                calendar.time = oldDate
                calendar.add(Calendar.DAY_OF_MONTH, 30)
                // Calendar.MONTH counts from zero, hence the + 1. Adding 30 days rolls over month
                // and year ends, so day 20 of a 31-day month becomes day 19 of the next month.
                binding.tvVipDate.text =
                    "会员截止到: ${calendar.get(Calendar.YEAR)}年${calendar.get(Calendar.MONTH) + 1}月${calendar.get(Calendar.DAY_OF_MONTH)}日"
            }
        }

        // Runs after all views are wired, because its result toggles the visibility of tvLogout.
        loadUserInfo()
    }

    private fun loadUserInfo() {
        val request = UserRepo.getUserInfo()
            .subscribe(::onUserInfoLoaded, ::onUserInfoError)
        // Registers the subscription with addRequest from the base activity instead of keeping it
        // in a field here.
        addRequest(request)
    }

    /**
     * A null bean or a null result is ignored. Otherwise the result is serialized into
     * FzPref.userInfo; userType 0 hides the logout entry and any other type shows it.
     */
    private fun onUserInfoLoaded(it: UserInfoBean?) {
        it?.result?.let { info ->
            FzPref.userInfo = Gson().toJson(info)
            if (info.userType == 0) {
                binding.tvLogout.gone()
            } else {
                binding.tvLogout.visible()
            }
        }
    }

    private fun onUserInfoError(e: Throwable) {

    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSwitchSaved(button: SwitchButton, isChecked: Boolean) {
        FzPref.setRecommendSwitch(isChecked)
    }

    /**
     * The first five taps only raise the count. Because clickCount is never reset, every tap from
     * the sixth onward opens MysteriousActivity.
     */
    private fun onAvatarClicked(view: View) {
        if (clickCount >= 5) {
            startActivity(Intent(this, MysteriousActivity::class.java))
        } else {
            clickCount++
        }
    }

    /**
     * Turning the switch on saves the flag and confirms with a toast. Turning it off first records
     * the tracking event, then saves the flag without a toast.
     */
    private fun onSettingSwitchChecked(button: SwitchButton, isChecked: Boolean) {
        Log.d(TAG, "isChecked: $isChecked")
        if (isChecked) {
            FzPref.setOpenAutoSwitchWp(true)
            toast("设置成功")
        } else {
            EventTracker.trackCloseSwitchWp(this)
            FzPref.setOpenAutoSwitchWp(false)
        }
    }

    private fun onFlagSwitchChanged(button: SwitchButton, isChecked: Boolean) {
        FzPref.setWefaceSwitch(isChecked)
    }

    private fun onOptionSwitchChanged(button: SwitchButton, isChecked: Boolean) {
        FzPref.setWefaceSwitchQq(isChecked)
    }

    private fun onModeSwitchChanged(button: SwitchButton, isChecked: Boolean) {
        FzPref.setWechatCallingSwitch(isChecked)
    }

    private fun onNotifySwitchChanged(button: SwitchButton, isChecked: Boolean) {
        FzPref.setQqCallingSwitch(isChecked)
    }

    /**
     * Logs the new state before saving it, matching the stored value logged in onCreate, so both
     * ends of a toggle can be followed in the log.
     */
    private fun onChargeAnimSwitchChanged(button: SwitchButton, isChecked: Boolean) {
        Log.d(TAG, "isChecked: $isChecked")
        FzPref.setChargeAnimSwitch(isChecked)
    }

    private fun onPushSwitchChanged(button: SwitchButton, isChecked: Boolean) {
        FzPref.setGlobalFaceSwitch(isChecked)
    }

}
