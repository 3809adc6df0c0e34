/*
 * Offers phone and WeChat login behind a terms-agreement gate, and carries an optional "payType"
 * extra through the flow. Both login buttons go through checkAcceptOnLogin, which runs the action
 * at once if the checkbox is set and otherwise shows UserAcceptDialog and runs it after
 * acceptance. WeChat login sends an auth request through the app-wide wxApi, and the resulting
 * code comes back later as a local broadcast that WechatLoginReceiver passes to loginWithCode. A
 * successful login stores the token, starts a user-info refresh, may broadcast a pay action for
 * the pending payType, and finishes the screen. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.welsatec.fz.ui.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker
import databinding.ActivityLoginBinding
import config.AppConfig
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.LoginBean
import com.welsatec.fz.http.bean.UserInfoBean
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth

class LoginActivity : BaseActivity() {

    /**
     * Mirrors the checkbox image. onAgreeToggled flips it, the accept dialog forces it to true,
     * and it gates both login buttons.
     */
    private var agreed = false
    private var wechatReceiver: WechatLoginReceiver? = null
    /**
     * Empty means no pending payment. Otherwise it is forwarded to PhoneLoginActivity, and after a
     * WeChat login it is matched against "wechat" or "alipay".
     */
    private var payType: String = ""

    /**
     * Inflated lazily on first access and returned by getBinding, so every access shares one view
     * tree.
     */
    private val _binding: ActivityLoginBinding by lazy {
        ActivityLoginBinding.inflate(LayoutInflater.from(this))
    }

    override fun getBinding(): ActivityLoginBinding = _binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payType = intent.getStringExtra("payType") ?: ""
        if (payType.isNotEmpty()) {
            Log.d(TAG, "payType: $payType")
        }
        // Registered before any click can launch WeChat auth, so the returning code broadcast
        // always has a listener.
        registerWechatReceiver()
        _binding.ivBack.setOnClickListener { onBackClicked(it) }
        _binding.btnPhoneLogin.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                checkAcceptOnLogin {
                    EventTracker.reportEvent(this@LoginActivity, "go_phone_login")
                    startActivity(
                        Intent(this@LoginActivity, PhoneLoginActivity::class.java)
                            .putExtra("payType", payType)
                    )
                }
            }
        })
        _binding.btnWechatLogin.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                checkAcceptOnLogin {
                    EventTracker.reportEvent(this@LoginActivity, "wechat_login")
                    launchWechatAuth()
                }
            }
        })
        bindAgreeClick()
        setupAgreementText()
    }

    private fun bindAgreeClick() {
        _binding.ivAgree.setOnClickListener { onAgreeToggled(it) }
    }

    /**
     * The flag and the image change together, so two taps return to unchecked.
     */
    private fun onAgreeToggled(v: View) {
        agreed = !agreed
        _binding.ivAgree.setImageResource(
            if (agreed) R.drawable.ic_checked else R.drawable.ic_unchecked
        )
    }

    /**
     * Builds the sentence from four appended pieces, two of them clickable and coloured. Each link
     * opens WebActivity with a URL read from AppConfig at click time, not when the text is built.
     */
    private fun setupAgreementText() {
        val ssb = SpannableStringBuilder()
        ssb.append(SpannableString("我已阅读并同意"))

        // EXCLUSIVE_EXCLUSIVE stops a span from growing over text inserted at its edges, so the
        // connector appended after a link does not become part of it.
        val linkFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

        val orderTipSpan = SpannableString("《用户须知》")
        orderTipSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(this@LoginActivity, WebActivity::class.java)
                        .putExtra("url", AppConfig.getInstance().serviceUrl)
                )
            }
        }, 0, orderTipSpan.length, linkFlags)
        // Spans cover 0 to length of the piece and are set before appending.
        // SpannableStringBuilder.append copies them to the shifted position, for example 7..13 for
        // the first link.
        orderTipSpan.setSpan(
            ForegroundColorSpan(0xFF53E2D1.toInt()), 0, orderTipSpan.length, linkFlags
        )
        ssb.append(orderTipSpan)

        ssb.append(SpannableString("和"))

        val privateSpan = SpannableString("《隐私协议》")
        privateSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(this@LoginActivity, WebActivity::class.java)
                        .putExtra("url", AppConfig.getInstance().privacyUrl)
                )
            }
        }, 0, privateSpan.length, linkFlags)
        privateSpan.setSpan(
            ForegroundColorSpan(0xFF53E2D1.toInt()), 0, privateSpan.length, linkFlags
        )
        ssb.append(privateSpan)

        _binding.tvAgreement.text = ssb
        // Without LinkMovementMethod, taps on the TextView never reach ClickableSpan.onClick.
        _binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * afterAccept runs directly when agreed is true, or later from the dialog's accept listener.
     * Accepting also checks the box, so later taps skip the dialog.
     */
    private fun checkAcceptOnLogin(afterAccept: () -> Unit) {
        if (agreed) {
            afterAccept()
            return
        }
        val dialog = UserAcceptDialog()
        dialog.setOnAcceptListener {
            agreed = true
            _binding.ivAgree.setImageResource(R.drawable.ic_checked)
            afterAccept()
        }
        dialog.show(supportFragmentManager, "accept_tip")
    }

    private fun loadUserInfo() {
        val disposable = UserRepo.getUserInfo().subscribe(
            { bean -> saveUserInfo(bean) },
            { e -> onUserInfoError(e) }
        )
        addRequest(disposable)
    }

    /**
     * A null bean or null result returns without touching FzPref. Otherwise the result is stored
     * as a Gson JSON string.
     */
    private fun saveUserInfo(bean: UserInfoBean?) {
        val result = bean?.result ?: return
        FzPref.userInfo = Gson().toJson(result)
    }

    // Failures while refreshing the user info are ignored.
    private fun onUserInfoError(e: Throwable) {
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun registerWechatReceiver() {
        Log.d(TAG, "注册微信登录广播: ")
        wechatReceiver = WechatLoginReceiver()
        val filter = IntentFilter().apply {
            addAction("com.welsatec.sweetfun.wechat.login")
        }
        // wechatReceiver was assigned on the line before, so the non-null assertion holds here.
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver!!, filter)
    }

    /**
     * This is a no-op if no receiver was ever created.
     */
    private fun unregisterWechatReceiver() {
        wechatReceiver?.let {
            Log.d(TAG, "注销微信登录广播: ")
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    /**
     * Does nothing when wxApi is null and shows a toast when WeChat is not installed. After
     * sending the request it sets dialogCount to 0, which the receiver requires before it acts on
     * a returned code.
     */
    private fun launchWechatAuth() {
        val api = FzApp.getInstance().wxApi
        if (api != null) {
            if (api.isWXAppInstalled) {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "none"
                FzApp.getInstance().wxApi?.sendReq(req)
                FzApp.getInstance().dialogCount = 0
            } else {
                toast("请先安装微信客户端")
            }
        }
    }

    private fun loginWithCode(code: String) {
        // Loading is shown before the request. onLoginResult and onLoginError each call
        // dismissLoading, so both outcomes hide it.
        showLoading(false)
        val disposable = UserRepo.login("", "", code, 2).subscribe(
            { bean -> onLoginResult(bean) },
            { e -> onLoginError(e) }
        )
        addRequest(disposable)
    }

    /**
     * There are four outcomes. A null bean only dismisses loading. A nonzero errorCode toasts and
     * logs. errorCode 0 with a null result dismisses loading and leaves the screen open without a
     * toast. errorCode 0 with a token runs the success path.
     */
    private fun onLoginResult(bean: LoginBean?) {
        if (bean != null) {
            if (bean.errorCode == 0) {
                val token = bean.result
                if (token != null) {
                    toast("登录成功")
                    FzPref.token = token
                    loadUserInfo()
                    // A payType other than "wechat" or "alipay" sends no broadcast, but the screen
                    // still finishes.
                    if (payType.isNotEmpty()) {
                        if (payType == "wechat") {
                            val wechatIntent = Intent("com.welsatec.sweetfun.go.wechat.pay")
                            LocalBroadcastManager.getInstance(this).sendBroadcast(wechatIntent)
                        } else if (payType == "alipay") {
                            val alipayIntent = Intent("com.welsatec.sweetfun.go.alipay.pay")
                            LocalBroadcastManager.getInstance(this).sendBroadcast(alipayIntent)
                        }
                    }
                    finish()
                }
            } else {
                toast("登录失败")
                Log.d(TAG, "登录失败 code: ${bean.errorCode} message: ${bean.errorMsg}")
            }
        }
        dismissLoading()
    }

    private fun onLoginError(e: Throwable) {
        dismissLoading()
        toast("登录失败")
        Log.d(TAG, "登录失败: ${e.message}")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The inner receiver holds a reference to this activity. Unregistering it removes that
        // reference from LocalBroadcastManager.
        unregisterWechatReceiver()
    }

    /**
     * Declared inner so onReceive can call loginWithCode on this activity.
     */
    inner class WechatLoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "action: " + intent.action)

            when (intent.action) {
                "com.welsatec.sweetfun.wechat.login" -> {
                    // Only handle the code when the auth request came from this login screen.
                    if (FzApp.getInstance().dialogCount == 0) {
                        // A broadcast without a "code" extra is ignored.
                        val code = intent.getStringExtra("code")
                        code?.let {
                            Log.d(TAG, "onReceive code: $it")
                            loginWithCode(it)
                        }
                    }
                }
            }
        }
    }
}
