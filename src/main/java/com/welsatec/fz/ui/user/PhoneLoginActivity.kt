/*
 * Lets the user sign in either with a phone number plus an SMS code or through WeChat
 * authorization, then stores the token, fetches the user profile and closes the login screens. On
 * the phone path, sendVerificationCode checks the number, requests a code and starts a one-second
 * countdown on the button, and login posts number and code. On the WeChat path, sendWechatAuth
 * sends an auth request and sets the shared FzApp.instance.dialogCount to 1, and the local
 * receiver registered in onCreate passes the returned code to loginWithWechatCode. Both success
 * paths save the token, call loadUserInfo, finish LoginActivity instances, send an optional pay
 * broadcast and finish; onDestroy disposes the countdown and unregisters the receiver.
 */
package com.welsatec.fz.ui.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker
import app.ui.binding.ActivityPhoneLoginBinding
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.LoginBean
import com.welsatec.fz.http.bean.UserInfoBean
import com.welsatec.fz.ui.base.BaseActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit

class PhoneLoginActivity : BaseActivity() {
    override val binding: ActivityPhoneLoginBinding by lazy {
        ActivityPhoneLoginBinding.inflate(
            LayoutInflater.from(
                this
            )
        )
    }
    /**
     * Seconds left on the get-code button; each tick shows it and subtracts one, and it goes back
     * to 60 only when a countdown runs out.
     */
    private var countdownSeconds = 60
    /**
     * Kept so cancelCountdown can dispose the running interval; startCountdown replaces it each
     * time.
     */
    private var countdownSubscriber: DisposableSubscriber<Long>? = null
    private var wechatReceiver: WechatLoginReceiver? = null

    /**
     * Empty means no payment should follow login; "wechat" or "alipay" selects which broadcast
     * sendPayBroadcast sends.
     */
    private var payType: String = ""

    inner class WechatLoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "action: " + intent + ".action")
            when (intent.action) {
                // 只处理本页发起的微信授权回调
                "com.welsatec.sweetfun.wechat.login" -> if (FzApp.instance.dialogCount == 1) {
                    val code = intent.getStringExtra("code")
                    if (code != null) {
                        Log.d(TAG, "onReceive code")
                        loginWithWechatCode(code)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which sendPayBroadcast treats as nothing to
        // pay.
        payType = intent.getStringExtra("payType") ?: ""
        if (payType.isNotEmpty()) {
            Log.d(TAG, "payType: $payType")
        }
        // Registered before any button can start WeChat auth, so the code broadcast has a
        // listener; onDestroy removes it.
        registerWechatReceiver()
        binding.btnBack.setOnClickListener { finish() }
        binding.btnLogin.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.reportEvent(this@PhoneLoginActivity, "phone_login")
                login()
            }
        })
        binding.btnGetCode.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                sendVerificationCode()
            }
        })
        binding.btnWechatLogin.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.reportEvent(
                    this@PhoneLoginActivity,
                    "wechat_login"
                )
                sendWechatAuth()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelCountdown()
        unregisterWechatReceiver()
    }

    /**
     * Checks run in order: non-empty, first character "1", exactly 11 characters. "12345" passes
     * the first-digit check and is then rejected for its length.
     */
    private fun sendVerificationCode() {
        val phoneNumber = binding.etPhone.text.toString().trim()
        if (phoneNumber.isEmpty()) {
            toast("请输入手机号码")
            return
        }
        // substring(0, 1) would throw on an empty string, so the empty check above must stay
        // first.
        val subStr = phoneNumber.substring(0, 1)
        Log.d(TAG, "subStr: $subStr")
        if ("1" != subStr) {
            toast("请输入正确格式的手机号")
            return
        }
        if (phoneNumber.length != 11) {
            toast("请输入11位的手机号码")
            return
        }
        showLoading(false)

        // errorCode 0 shows success and starts the countdown; any other response shows the
        // server's message. The loading dialog is dismissed on every outcome, including errors.
        val disposable = UserRepo.getVerCode(phoneNumber, 1).subscribe(
            { baseBean: BaseBean? ->
                if (baseBean != null && baseBean.errorCode == 0) {
                    toast("验证码发送成功")
                    startCountdown()
                } else {
                    toast(baseBean!!.errorMsg)
                }
                dismissLoading()
            }
        ) { throwable: Throwable ->
            dismissLoading()
            toast("验证码发送失败")
            Log.d(TAG, "短信获取失败: " + throwable.message)
        }

        addRequest(disposable)
    }

    /**
     * Turns off button clicks, then ticks once a second. The first tick shows "60s", and the 60th
     * shows "1s" and leaves the count at 0. The 61st restores the label, turns clicks back on,
     * resets to 60 and disposes the subscriber, so the button unlocks about 61 seconds after it
     * was pressed.
     */
    private fun startCountdown() {
        binding.btnGetCode.isClickable = false
        countdownSubscriber = object : DisposableSubscriber<Long>() {
            override fun onNext(aLong: Long) {
                if (countdownSeconds >= 1) {
                    binding.btnGetCode.text = "$countdownSeconds" + "s"
                    countdownSeconds--
                } else {
                    binding.btnGetCode.text = "重新获取验证码"
                    binding.btnGetCode.isClickable = true
                    countdownSeconds = 60
                    cancelCountdown()
                }
            }

            override fun onError(t: Throwable) {
            }

            override fun onComplete() {
            }
        }
        // Flowable.interval emits on RxJava's computation scheduler, so observeOn moves the ticks
        // to the main thread before onNext changes the button.
        Flowable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(countdownSubscriber)
    }

    private fun cancelCountdown() {
        // dispose on an already-disposed subscriber does nothing, so the call from onDestroy after
        // a countdown has ended has no effect.
        if (countdownSubscriber != null) countdownSubscriber!!.dispose()
    }

    /**
     * Repeats the phone checks from sendVerificationCode, then requires a non-empty code. It sends
     * phone and code with an empty third argument and 1 as the fourth, where loginWithWechatCode
     * passes the WeChat code third and 2.
     */
    private fun login() {
        val phoneNumber = binding.etPhone.text.toString().trim()
        if (phoneNumber.isEmpty()) {
            toast("请输入手机号码")
            return
        }
        val subStr = phoneNumber.substring(0, 1)
        Log.d(TAG, "subStr: $subStr")
        if ("1" != subStr) {
            toast("请输入正确格式的手机号")
            return
        }
        if (phoneNumber.length != 11) {
            toast("请输入11位的手机号码")
            return
        }
        val code = binding.etCode.text.toString().trim()
        if (code.isEmpty()) {
            toast("请输入验证码")
            return
        }
        showLoading(false)
        val disposable = UserRepo.login(phoneNumber, code, "", 1).subscribe(
            { loginBean: LoginBean? ->
                if (loginBean != null) {
                    // If errorCode is 0 but result is null, nothing happens except dismissing the
                    // loading dialog.
                    if (loginBean.errorCode == 0) {
                        val result = loginBean.result
                        if (result != null) {
                            toast("登录成功")
                            // The token is stored before the profile request starts. finish()
                            // follows at once, so the profile request is still running as the
                            // screen closes.
                            FzPref.token = result
                            loadUserInfo()
                            FzApp.instance.finishActivitiesOf(LoginActivity::class.java)
                            sendPayBroadcast()
                            finish()
                        }
                    } else {
                        // This path shows the server's errorMsg, while the WeChat path shows a
                        // fixed failure text.
                        toast(loginBean.errorMsg)
                        Log.d(
                            TAG,
                            "登录失败 code: " + loginBean.errorCode + " message: " + loginBean.errorMsg
                        )
                    }
                }
                dismissLoading()
            }
        ) { throwable: Throwable ->
            dismissLoading()
            toast("登录失败")
            Log.d(TAG, "登录失败: " + throwable.message)
        }

        addRequest(disposable)
    }

    /**
     * LocalBroadcastManager delivers only in-process broadcasts, so only an Intent sent inside
     * this app with this action reaches the receiver.
     */
    private fun registerWechatReceiver() {
        Log.d(TAG, "注册微信登录广播: ")
        wechatReceiver = WechatLoginReceiver()
        val filter = IntentFilter().apply {
            addAction("com.welsatec.sweetfun.wechat.login")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver!!, filter)
    }

    /**
     * Does nothing if registration never happened; the field is not cleared afterwards.
     */
    private fun unregisterWechatReceiver() {
        wechatReceiver?.let {
            Log.d(TAG, "注销微信登录广播: ")
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(it)
        }
    }

    /**
     * A null wxApi ends the method with no message. dialogCount is set only after a request was
     * actually sent, which is the condition the receiver checks.
     */
    private fun sendWechatAuth() {
        val wx = FzApp.instance.wxApi
        if (wx != null) {
            if (wx.isWXAppInstalled) {
                val req = SendAuth.Req().apply {
                    scope = "snsapi_userinfo"
                }
                FzApp.instance.wxApi?.sendReq(req)
                FzApp.instance.dialogCount = 1
            } else {
                toast("请先安装微信客户端")
            }
        }
    }

    /**
     * Sends empty phone and SMS code, the WeChat code third and 2 as the fourth argument. Unlike
     * login, it finishes LoginActivity instances before starting the profile fetch.
     */
    private fun loginWithWechatCode(code: String) {
        showLoading(true)
        val disposable = UserRepo.login("", "", code, 2).subscribe(
            { loginBean: LoginBean? ->
                if (loginBean != null) {
                    if (loginBean.errorCode == 0) {
                        val result = loginBean.result
                        if (result != null) {
                            toast("登录成功")
                            FzPref.token = result
                            FzApp.instance.finishActivitiesOf(LoginActivity::class.java)
                            loadUserInfo()
                            sendPayBroadcast()
                            finish()
                        }
                    } else {
                        toast("登录失败")
                        Log.d(
                            TAG,
                            "登录失败 code: " + loginBean.errorCode + " message: " + loginBean.errorMsg
                        )
                    }
                }
                dismissLoading()
            }
        ) { throwable: Throwable ->
            dismissLoading()
            toast("登录失败")
            Log.d(TAG, "登录失败: " + throwable.message)
        }
        addRequest(disposable)
    }

    /**
     * Serializes the profile result to JSON with Gson and stores it in FzPref.userInfo. A null
     * result leaves the stored value unchanged, and failures are only logged.
     */
    private fun loadUserInfo() {
        val disposable = UserRepo.getUserInfo().subscribe(
            { baseBean: UserInfoBean? ->
                if (baseBean != null) {
                    val result = baseBean.result
                    if (result != null) {
                        val gson = Gson()
                        val json = gson.toJson(result)
                        FzPref.userInfo = json
                    }
                }
            }
        ) { throwable: Throwable ->
            Log.d(TAG, "获取用户信息失败: " + throwable.message)
        }
        addRequest(disposable)
    }

    /**
     * Only the exact strings "wechat" and "alipay" send a broadcast; any other non-empty value
     * sends nothing.
     */
    private fun sendPayBroadcast() {
        if (payType.isNotEmpty()) {
            if (payType == "wechat") {
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                    Intent(
                        "com.welsatec.sweetfun.go.wechat.pay"
                    )
                )
            } else if (payType == "alipay") {
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                    Intent(
                        "com.welsatec.sweetfun.go.alipay.pay"
                    )
                )
            }
        }
    }
}
