/*
 * Signs a user in either with a phone number plus SMS verification code or through WeChat
 * authorization, then stores the returned token, fetches and caches the user profile, finishes any
 * LoginActivity, may broadcast a pay action, and closes. In the phone path, sendVerifyCode
 * validates the number and requests a code, and on success startCountdown locks the send button
 * behind a one-second timer; loginWithPhone validates again and calls UserRepo.login with type 1.
 * In the WeChat path, launchWechatLogin sends a SendAuth request and sets
 * FzApp.instance.loginState to 1. A local broadcast carrying a "code" extra then reaches
 * WechatLoginReceiver, which acts only while loginState is 1 and calls UserRepo.login with type 2.
 * Every request subscription goes through addRequest, and onDestroy stops the timer and
 * unregisters the receiver.
 */
package com.welsatec.sweetfun.ui.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.LoginBean
import com.welsatec.sweetfun.http.bean.UserInfoBean
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import app.ui.binding.ActivityPhoneLoginBinding
import app.tracking.MobEventTracker
import app.tracking.DebouncedClickListener
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

@Suppress("UNUSED_PARAMETER")
class PhoneLoginActivity : BaseActivity() {

    /**
     * The binding is inflated on first read through the binding override, not when the activity is
     * constructed.
     */
    private val bindingHolder = lazy { ActivityPhoneLoginBinding.inflate(LayoutInflater.from(this)) }
    private var wechatReceiver: WechatLoginReceiver? = null
    /**
     * Read once from the "payType" intent extra; empty means no pay broadcast after login, and
     * only "wechat" or "alipay" send one in sendPayBroadcast.
     */
    private var payType: String = ""

    /**
     * Seconds left on the resend timer; it is reset to 60 when the timer reaches zero, so the next
     * countdown starts fresh.
     */
    private var countdown = 60
    /**
     * Kept so disposeCountdown can stop the interval both when the countdown ends and in
     * onDestroy.
     */
    private var timerDisposable: DisposableSubscriber<Long>? = null

    companion object {
        /**
         * The only action WechatLoginReceiver handles; it is registered with
         * LocalBroadcastManager, so only in-process broadcasts reach it.
         */
        private const val WECHAT_LOGIN_ACTION = "com.welsatec.sweetfun.wechat.login"
    }

    override val binding: ActivityPhoneLoginBinding
        get() = bindingHolder.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payType = intent?.getStringExtra("payType") ?: ""
        if (payType.isNotEmpty()) {
            Log.d(TAG, "payType: $payType")
        }
        // Registered in onCreate, before launchWechatLogin can run, so the receiver is already
        // listening when the authorization code is broadcast.
        registerWechatReceiver()
        binding.ivBack.setOnClickListener { onBackClick(it) }
        binding.tvLogin.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackEvent(this@PhoneLoginActivity, "phone_login")
                loginWithPhone()
            }
        })
        binding.tvSendSms.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                sendVerifyCode()
            }
        })
        binding.llWechatLogin.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackEvent(this@PhoneLoginActivity, "wechat_login")
                launchWechatLogin()
            }
        })
    }

    /**
     * Each tick shows countdown and then decrements it, so from 60 the label reads 60s, 59s … 1s;
     * on the 61st tick countdown is 0, the button text resets, it becomes clickable again and the
     * subscription is disposed. The tick value itself is ignored.
     */
    private fun startCountdown() {
        binding.tvSendSms.isClickable = false
        timerDisposable = object : DisposableSubscriber<Long>() {
            override fun onNext(tick: Long?) {
                if (countdown >= 1) {
                    binding.tvSendSms.text = "${countdown}s"
                    countdown--
                } else {
                    binding.tvSendSms.text = "重新获取验证码"
                    binding.tvSendSms.isClickable = true
                    countdown = 60
                    disposeCountdown()
                }
            }

            override fun onError(e: Throwable?) {
            }

            override fun onComplete() {
            }
        }

        // Flowable.interval emits on RxJava's computation scheduler, and observeOn moves onNext to
        // the main thread so the TextView can be updated there.
        Flowable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(timerDisposable)
    }

    /**
     * Called from both login result handlers right after FzPref.token is set; saveUserInfo caches
     * the result and ignoreError drops any failure.
     */
    private fun fetchUserInfo() {
        val request = UserRepo
            .getUserInfo()
            .subscribe(this::saveUserInfo, this::ignoreError)
        addRequest(request)
    }

    private fun ignoreError(throwable: Throwable?) {
        // ignore
    }

    /**
     * Only bean.result is serialized to JSON; a null bean or null result leaves FzPref.userInfo
     * unchanged.
     */
    private fun saveUserInfo(bean: UserInfoBean?) {
        bean?.result?.run {
            val userInfoJson = Gson().toJson(this)
            FzPref.userInfo = userInfoJson
        }
    }

    /**
     * The checks run in order: empty, first character "1", then exactly 11 characters, so "2345"
     * fails on the prefix before its length is checked. The empty check must come first because
     * substring(0, 1) throws on an empty string.
     */
    private fun sendVerifyCode() {
        val mobile = binding.etPhone.text.toString().trim()
        if (mobile.isEmpty()) {
            toast("请输入手机号码")
            return
        }
        val subStr = mobile.substring(0, 1)
        Log.d(TAG, "subStr: " + subStr)
        if ("1" != subStr) {
            toast("请输入正确格式的手机号")
            return
        }
        if (mobile.length != 11) {
            toast("请输入11位的手机号码")
            return
        }
        // The loading indicator shown here is dismissed in onVerifyCodeSent and in
        // onVerifyCodeError.
        showLoading(false)
        val request = UserRepo
            .getVerCode(mobile, 1)
            .subscribe(this::onVerifyCodeSent, this::onVerifyCodeError)
        addRequest(request)
    }

    /**
     * The countdown starts only for a non-null bean with errorCode 0; any other code shows the
     * server's errorMsg instead.
     */
    private fun onVerifyCodeSent(bean: BaseBean?) {
        if (bean != null && bean.errorCode == 0) {
            toast("验证码发送成功")
            startCountdown()
        } else {
            toast(bean!!.errorMsg)
        }
        dismissLoading()
    }

    private fun onVerifyCodeError(throwable: Throwable) {
        dismissLoading()
        toast("验证码发送失败")
        Log.d(TAG, "短信获取失败: " + throwable.message)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * Repeats the phone checks from sendVerifyCode in the same order, then requires a non-empty
     * code. The empty third argument and type 1 set this call apart from loginByWechatCode, which
     * passes only a WeChat code and type 2.
     */
    private fun loginWithPhone() {
        val mobile = binding.etPhone.text.toString().trim()
        if (mobile.isEmpty()) {
            toast("请输入手机号码")
            return
        }
        val subStr = mobile.substring(0, 1)
        Log.d(TAG, "subStr: " + subStr)
        if ("1" != subStr) {
            toast("请输入正确格式的手机号")
            return
        }
        if (mobile.length != 11) {
            toast("请输入11位的手机号码")
            return
        }
        val verifyCode = binding.etVerifyCode.text.toString().trim()
        if (verifyCode.isEmpty()) {
            toast("请输入验证码")
            return
        }
        showLoading(false)
        val request = UserRepo
            .login(mobile, verifyCode, "", 1)
            .subscribe(this::onLoginResult, this::onLoginError)
        addRequest(request)
    }

    /**
     * With errorCode 0 and a non-null result, the result becomes the token, the profile fetch
     * starts, LoginActivity instances are finished, the pay broadcast is sent and this screen
     * closes. A success code with a null result does nothing visible. dismissLoading sits after
     * the let, so it runs on every path.
     */
    private fun onLoginResult(loginBean: LoginBean?) {
        loginBean?.let {
            if (loginBean.errorCode == 0) {
                loginBean.result?.let {
                    toast("登录成功")
                    FzPref.token = it
                    fetchUserInfo()
                    FzApp.instance.finishActivitiesOf(LoginActivity::class.java)
                    sendPayBroadcast()
                    finish()
                }
            } else {
                toast(loginBean.errorMsg)
                Log.d(TAG, "登录失败 code: " + loginBean.errorCode + " message: " + loginBean.errorMsg)
            }
        }
        dismissLoading()
    }

    private fun onLoginError(throwable: Throwable) {
        dismissLoading()
        toast("登录失败")
        Log.d(TAG, "登录失败: " + throwable.message)
    }

    private fun registerWechatReceiver() {
        Log.d(TAG, "注册微信登录广播: ")
        wechatReceiver = WechatLoginReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(WECHAT_LOGIN_ACTION)
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver!!, intentFilter)
    }

    /**
     * Maps payType to a local broadcast action: "wechat" and "alipay" each send their own action,
     * and any other value sends nothing.
     */
    private fun sendPayBroadcast() {
        if (payType.isNotEmpty()) {
            if (payType == "wechat") {
                val intent = Intent("com.welsatec.sweetfun.go.wechat.pay")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            } else if (payType == "alipay") {
                val intent = Intent("com.welsatec.sweetfun.go.alipay.pay")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }

    private fun disposeCountdown() {
        timerDisposable?.run { dispose() }
    }

    /**
     * Disposing the timer stops onNext from writing to the binding after destruction, and the
     * receiver registered in onCreate is removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposeCountdown()
        unregisterWechatReceiver()
    }

    private fun unregisterWechatReceiver() {
        wechatReceiver?.run {
            Log.d(TAG, "注销微信登录广播: ")
            LocalBroadcastManager.getInstance(this@PhoneLoginActivity)
                .unregisterReceiver(wechatReceiver!!)
        }
    }

    /**
     * An inner class, so it can call loginByWechatCode on this activity. Broadcasts are ignored
     * unless loginState is 1, which launchWechatLogin sets, and a missing "code" extra is ignored
     * too.
     */
    inner class WechatLoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "action: " + intent + ".action")
            when (intent.action) {
                WECHAT_LOGIN_ACTION -> {
                    if (FzApp.instance.loginState != 1) {
                        return
                    }

                    val code = intent.getStringExtra("code")
                    if (code != null) {
                        Log.d(TAG, "onReceive code")
                        loginByWechatCode(code)
                    }
                }
            }
        }
    }

    /**
     * Returns silently when wxApi is null and shows a toast when WeChat is not installed.
     * Otherwise it sends a SendAuth request with scope "snsapi_userinfo" and sets loginState to 1,
     * which lets the receiver accept the returned code.
     */
    private fun launchWechatLogin() {
        val app = FzApp.instance
        if (app.wxApi == null) {
            return
        }
        if (app.wxApi?.isWXAppInstalled == false) {
            toast("请先安装微信客户端")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        app.wxApi?.sendReq(req)
        app.loginState = 1
    }

    /**
     * Passes an empty mobile and verify code together with the WeChat code, the counterpart of
     * type 1 in loginWithPhone.
     */
    private fun loginByWechatCode(code: String) {
        showLoading(true)
        val request = UserRepo
            .login("", "", code, 2) // 2随表示为微信登录
            .subscribe(this::onWechatLoginResult, this::onWechatLoginError)
        addRequest(request)
    }

    private fun onWechatLoginError(throwable: Throwable) {
        dismissLoading()
        toast("登录失败")
        Log.d(TAG, "登录失败: " + throwable.message)
    }

    /**
     * Follows the same success path as onLoginResult, except that LoginActivity is finished before
     * the profile fetch starts. A server error shows a fixed failure toast instead of errorMsg.
     */
    private fun onWechatLoginResult(loginBean: LoginBean?) {
        loginBean?.let {
            if (loginBean.errorCode == 0) {
                loginBean.result?.let {
                    toast("登录成功")
                    FzPref.token = it
                    FzApp.instance.finishActivitiesOf(LoginActivity::class.java)
                    fetchUserInfo()
                    sendPayBroadcast()
                    finish()
                }
            } else {
                toast("登录失败")
                Log.d(TAG, "登录失败 code: " + loginBean.errorCode + " message: " + loginBean.errorMsg)
            }
        }
        dismissLoading()
    }

}
