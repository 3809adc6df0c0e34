/*
 * Login screen offering phone login and WeChat authorization, both gated on the user accepting the
 * agreements shown in a tappable text. Phone login hands off to PhoneLoginActivity and forwards
 * the payType extra. WeChat login sends an auth request through the app-wide wxApi and sets
 * loginState to 0. The returned code arrives as a local broadcast caught by LoginReceiver, which
 * exchanges it for a token through UserRepo.login. On success the token and then the fetched user
 * info are stored in FzPref, a pay broadcast may follow depending on payType, and the activity
 * finishes; the receiver lives from onCreate to onDestroy.
 */
package com.welsatec.sweetfun.ui.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.bean.LoginBean
import com.welsatec.sweetfun.http.bean.UserInfoBean
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth

import app.tracking.MobEventTracker
import app.tracking.DebouncedClickListener

import com.welsatec.sweetfun.databinding.LoginBinding

class LoginActivity : BaseActivity() {

    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered; it stays null
     * until registerWechatReceiver runs.
     */
    private var receiver: LoginReceiver? = null

    /** 支付方式 */
    private var payType: String = ""

    // 是否已接受协议
    private var accepted: Boolean = false

    /**
     * Receives the local broadcast carrying the WeChat auth code; as an inner class it can call
     * loginByWechatCode on this activity.
     */
    inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "action: ${intent.action}")
            when (intent.action) {
                "com.welsatec.sweetfun.wechat.login" -> {
                    // The code is accepted only while loginState is 0, the value sendWechatAuth
                    // sets after sending its request; any other state drops the broadcast.
                    if (FzApp.instance.loginState != 0) {
                        return
                    }
                    // A broadcast without a code extra is ignored.
                    val code = intent.getStringExtra("code") ?: return
                    Log.d(TAG, "onReceive code: $code")
                    loginByWechatCode(code)
                }
            }
        }
    }

    override val binding: LoginBinding by lazy {
        LoginBinding.inflate(LayoutInflater.from(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An empty payType means login was not started for a payment; a non-empty one is forwarded
        // to phone login and checked again in onLoginResult.
        payType = intent.getStringExtra("payType") ?: ""
        if (payType.isNotEmpty()) {
            Log.d(TAG, "payType: $payType")
        }

        // Registered before either button can start WeChat auth, so the reply broadcast always
        // finds a receiver while this screen exists.
        registerWechatReceiver()

        binding.ivBack.setOnClickListener { onBackClick(it) }
        // DebouncedClickListener routes taps to onPreventDoubleClick; both login buttons wrap
        // their work in runAfterAccept, so nothing is tracked or started before the agreement is
        // accepted.
        binding.btnPhoneLogin.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                runAfterAccept {
                    MobEventTracker.trackEvent(this@LoginActivity, "go_phone_login")
                    startActivity(
                        Intent(this@LoginActivity, PhoneLoginActivity::class.java)
                            .putExtra("payType", payType)
                    )
                }
            }
        })
        binding.btnWechatLogin.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                runAfterAccept {
                    MobEventTracker.trackEvent(this@LoginActivity, "wechat_login")
                    sendWechatAuth()
                }
            }
        })
        setupAcceptCheckbox()
        setupAgreementText()
    }

    // ── 同意协议相关 ──────────────────────────────────────────────

    private fun setupAcceptCheckbox() {
        binding.ivAccept.setOnClickListener { toggleAccept(it) }
    }

    private fun toggleAccept(v: View) {
        // Flips the same flag that runAfterAccept reads and keeps the icon in step; the dialog
        // path in runAfterAccept only ever sets it to true.
        accepted = !accepted
        binding.ivAccept.setImageResource(
            if (accepted) R.drawable.ic_checked else R.drawable.ic_unchecked
        )
    }

    /**
     * Builds one text from four appended pieces; each bracketed title gets a ClickableSpan that
     * opens WebActivity with its page and a colour span, both spanning 0 to that piece's own
     * length because they are set before the piece is appended.
     */
    private fun setupAgreementText() {
        val sb = SpannableStringBuilder()
        sb.append(SpannableString("我已阅读并同意"))

        sb.append(SpannableString("《用户须知》").apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(this@LoginActivity, WebActivity::class.java)
                            .putExtra("url", "http://admin.host.example/statics/sweetfun/sweetfun_member_protocol.html")
                    )
                }
            }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(0xFF53E2D1.toInt()), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })

        sb.append(SpannableString("和"))

        sb.append(SpannableString("《隐私协议》").apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(this@LoginActivity, WebActivity::class.java)
                            .putExtra("url", "http://admin.host.example/statics/sweetfun/sweetfun_privacy_policy.html")
                    )
                }
            }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(0xFF53E2D1.toInt()), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })

        binding.tvAgreement.text = sb
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 检查是否已同意，未同意则弹出协议弹窗，同意后执行 action
     */
    private fun runAfterAccept(action: () -> Unit) {
        // Already accepted, so the action runs at once with no dialog.
        if (accepted) {
            action()
            return
        }
        val dialog = UserAcceptDialog()
        // The listener runs when the user taps OK: it marks the agreement accepted and runs the
        // action. Cancel only closes the dialog.
        dialog.onAcceptListener = {
            accepted = true
            binding.ivAccept.setImageResource(R.drawable.ic_checked)
            action()
        }
        // A new dialog is shown on each attempt while the agreement is not yet accepted.
        dialog.show(supportFragmentManager, "accept_tip")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerWechatReceiver in onCreate.
        unregisterWechatReceiver()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun registerWechatReceiver() {
        Log.d(TAG, "注册微信登录广播: ")
        receiver = LoginReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.wechat.login")
        LocalBroadcastManager.getInstance(this).registerReceiver(
            receiver!!,
            intentFilter
        )
    }

    private fun unregisterWechatReceiver() {
        if (receiver != null) {
            Log.d(TAG, "注销微信登录广播: ")
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
        }
    }

    private fun sendWechatAuth() {
        val appHolder = FzApp.instance
        val wxApi = appHolder.wxApi
        // When wxApi is null nothing happens: no toast, and loginState is left unchanged.
        if (wxApi != null) {
            if (wxApi.isWXAppInstalled) {
                val sendAuthReq: SendAuth.Req = SendAuth.Req()
                // Requests the user-info scope from WeChat.
                sendAuthReq.scope = "snsapi_userinfo"
                sendAuthReq.state = "none"
                appHolder.wxApi?.sendReq(sendAuthReq)
                // Set only after sendReq; LoginReceiver accepts the returned code only while this
                // value is 0.
                appHolder.loginState = 0 // 正在登录
            } else {
                toast("请先安装微信客户端")
            }
        }
    }

    private fun loginByWechatCode(code: String) {
        showLoading(false)
        // The empty strings and type 2 are passed as they stand alongside the code; the result
        // path and the error path each dismiss the loading indicator, and the disposable is handed
        // to addRequest.
        val disposable = UserRepo.login("", "", code, 2)
            .subscribe({
                onLoginResult(it)
            }, {
                onLoginError(it)
            })
        addRequest(disposable)
    }

    private fun onLoginResult(loginBean: LoginBean?) {
        if (loginBean != null) {
            // errorCode 0 with a non-null result is the only path that stores a token; errorCode 0
            // with a null result just dismisses loading and leaves the screen open.
            if (loginBean.errorCode == 0) {
                val token = loginBean.result
                if (token != null) {
                    toast("登录成功")
                    FzPref.token = token
                    // Started just before finish(); its result is saved whenever it arrives, and a
                    // failure is only logged.
                    loadUserInfo()
                    // "wechat" and "alipay" each send their own local broadcast; any other
                    // non-empty value sends none.
                    if (payType.isNotEmpty()) {
                        if (payType == "wechat") {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(
                                Intent("com.welsatec.sweetfun.go.wechat.pay")
                            )
                        } else if (payType == "alipay") {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(
                                Intent("com.welsatec.sweetfun.go.alipay.pay")
                            )
                        }
                    }
                    finish()
                }
            } else {
                toast("登录失败")
                Log.d(TAG, "登录失败 code: ${loginBean.errorCode} message: ${loginBean.errorMsg}")
            }
        }
        // Reached for every result, including a null bean.
        dismissLoading()
    }

    private fun loadUserInfo() {
        val disposable = UserRepo.getUserInfo()
            .subscribe({
                saveUserInfo(it)
            }, {
                Log.d(TAG, "获取用户信息失败: ${it.message}")
            })

        addRequest(disposable)
    }

    private fun saveUserInfo(userInfo: UserInfoBean?) {
        val result = userInfo?.result
        if (result != null) {
            // User info is kept as the JSON of result; a null bean or a null result leaves the
            // stored value untouched.
            val jsonStr = Gson().toJson(result)
            FzPref.userInfo = jsonStr
        }
    }

    private fun onLoginError(throwable: Throwable) {
        dismissLoading()
        toast("登录失败")
        Log.d(TAG, "登录失败: ${throwable.message}")
    }

}
