/*
 * Serves as the shared base for screens: it inflates the content from a subclass-supplied binding,
 * styles the status bar, hides the keyboard on taps outside a focused EditText, and ties RxJava
 * requests to the activity lifetime through one CompositeDisposable. Payment creates an order
 * through PayRepo and stores orderId and orderPayType in fields and preferences. It then hands off
 * to the WeChat SDK, whose result arrives later as a local broadcast to PayReceiver, or to the
 * Alipay SDK, whose result comes back inline from an IO coroutine. Both success paths query the
 * order status, refresh the cached user info and post a pay event. A second local receiver clears
 * the token and retries a guest login when the token expires, and permission requests keep one
 * pending permission and its callbacks in fields until onRequestPermissionsResult consumes them.
 */
package com.welsatec.fz.ui.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.ad.raw.InteractionAdRaw
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.AlipayResult
import com.welsatec.fz.http.bean.PayEvent
import com.welsatec.fz.ui.dialog.PermissionRetryDialog
import com.welsatec.fz.utils.AppUtils
import com.welsatec.fz.utils.isVip
import com.welsatec.fz.utils.showToast
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.umeng.message.PushAgent
import dialog.LoadingDialog
import dialog.ProgressDialog
import app.tracking.DateUtil
import app.tracking.EventTracker
import ads.AdConfig
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

abstract class BaseActivity : AppCompatActivity() {

    /**
     * javaClass is the runtime class, so each subclass logs under its own simple name rather than
     * "BaseActivity".
     */
    val TAG = this.javaClass.simpleName

    /**
     * Created in onCreate and disposed in onDestroy; addRequest calls made before onCreate do
     * nothing because of the null-safe add.
     */
    private var reqContainer: CompositeDisposable? = null
    private var payReceiver: PayReceiver? = null
    private var userStatusReceiver: UserStatusReceiver? = null

    private val loading by lazy { LoadingDialog() }
    private var pDialog: ProgressDialog? = null

    /**
     * Set by wechatPay0 and read later by PayReceiver, because the WeChat result arrives
     * asynchronously rather than as a return value; cleared after its single use.
     */
    private var onWechatPaySuc: (() -> Unit)? = null

    /**
     * Arbitrary request code used to recognise the results of askPermission in
     * onRequestPermissionsResult; other request codes are ignored there.
     */
    private val REQ_WAIT_CODE = 90357

    /**
     * State for the one permission request in flight; a new askPermission call overwrites it, and
     * onRequestPermissionsResult resets it.
     */
    private var wPermission = ""
    private var wGranted: (() -> Unit)? = null
    private var wRejected: ((String) -> Unit)? = null

    /**
     * Read in onCreate before any other setup, so subclasses must be able to produce it by then.
     */
    abstract val binding: ViewBinding

    // 当前订单号
    var orderId: String? = null
    // 实际使用的支付方式
    var orderPayType: String? = null

    /**
     * Order matters here: the launcher check must run before setContentView so a finished
     * duplicate never inflates its layout, and the receiver registered at the end is paired with
     * the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 从桌面图标启动且当前 Activity 不是任务栈中的根 Activity 时，直接关闭
        if (!isTaskRoot) {
            // A launcher intent reaching an activity that is not the task root means the app's
            // task already exists; finishing brings the existing task forward instead of stacking
            // a second copy.
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }

        // Content comes from the subclass binding rather than a layout id.
        setContentView(binding.root)

        // 设置状态栏样式和颜色
        window.decorView.systemUiVisibility =
            if (isDarkStatus()) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            else View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The transparent colour combined with LAYOUT_FULLSCREEN lets content draw under the
        // status bar; LIGHT_STATUS_BAR, chosen when isDarkStatus() is true, switches the status
        // bar icons to dark.
        window.statusBarColor = Color.TRANSPARENT

        reqContainer = CompositeDisposable()

        // The push SDK start call is made only after the user has agreed to the privacy terms.
        if (AppEnterConfig.instance.isAgreePrivacy) {
            PushAgent.getInstance(this).onAppStart()
        }

        registerUserStatusBroadcast()
    }

    /**
     * Subclasses override this to return false when their top area is dark and the status bar
     * icons should stay light.
     */
    open fun isDarkStatus(): Boolean {
        return true
    }

    /**
     * Only ACTION_DOWN checks focus and goes through super; every other action goes straight to
     * the window and then to onTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 点击输入框外部时，隐藏掉键盘
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The non-null assertion holds because isShouldHideInput returns true only for a
                // non-null EditText.
                imm.hideSoftInputFromWindow(v!!.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds. Edges count as outside: for a field at left=100, top=200, sized 300x50, a
     * touch at x=100 is not greater than left, so the keyboard is hidden.
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && (v is EditText)) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * Requests added here are cancelled together in onDestroy, so their callbacks do not run
     * against a destroyed activity.
     */
    fun addRequest(disposable: Disposable) {
        // 防止内存泄漏，RXJava网络请求绑定生命周期
        reqContainer?.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterUserStatusBroadcast()
        // Disposal follows unregistering, so a late broadcast cannot start a new request after the
        // container is gone.
        reqContainer?.dispose()
    }

    /**
     * lifecycleScope runs on the main thread and is cancelled on destroy, so this can be called
     * from RxJava callbacks, and a null message is silently dropped.
     */
    fun toast(msg: String?) {
        lifecycleScope.launch {
            if (msg != null) {
                Toast.makeText(this@BaseActivity, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun toast(msg: String?, duration: Int) {
        lifecycleScope.launch {
            if (msg != null) {
                Toast.makeText(this@BaseActivity, msg, duration).show()
            }
        }
    }

    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * When the permission is already granted, wGranted runs synchronously and no state is stored;
     * otherwise the callbacks wait in fields for onRequestPermissionsResult.
     */
    fun askPermission(
        permission: String,
        wGranted: (() -> Unit)? = null,
        wRejected: ((permission: String) -> Unit)? = null
    ) {
        if (hasPermission(permission)) {
            wGranted?.invoke()
            return
        }

        wPermission = permission
        this.wGranted = wGranted
        this.wRejected = wRejected

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) { // 一次拒绝后弹窗提示
            // The system request is only made from onConfirm, so dismissing the dialog leaves the
            // stored permission and callbacks unchanged until the next askPermission call.
            PermissionRetryDialog.newInstance().apply {
                onConfirm = {
                    ActivityCompat.requestPermissions(
                        this@BaseActivity,
                        arrayOf(wPermission),
                        REQ_WAIT_CODE
                    )
                }
            }.show(supportFragmentManager, "PermissionRetryDialog")
        } else { // 第一次询问权限或之前已被勾选缺问此函数返回false
            ActivityCompat.requestPermissions(
                this@BaseActivity,
                arrayOf(wPermission),
                REQ_WAIT_CODE
            )
        }
    }

    // 注册微信支付广播
    private fun registerPayReceiver() {
        // The receiver is kept in a field so unregisterPayReceiver can remove the same instance.
        val receiver = PayReceiver().also { payReceiver = it }

        // The action string must match the one used by whatever sends the WeChat result broadcast;
        // a local broadcast reaches only receivers in this process.
        val filter = IntentFilter().also { it.addAction("com.welsatec.sweetfun.wechat.pay") }

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    private fun unregisterPayReceiver() {
        // The null check covers the case where no payment was started and nothing was registered.
        payReceiver?.apply {
            LocalBroadcastManager.getInstance(this@BaseActivity).unregisterReceiver(this)
        }
    }

    // 用户状态广播
    private fun registerUserStatusBroadcast() {
        // Registered in onCreate for every screen, so each live activity receives the token
        // broadcasts.
        val receiver = UserStatusReceiver().also { userStatusReceiver = it }

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.token.invalid")
        intentFilter.addAction("com.welsatec.sweetfun.token.forbidden")

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    }

    private fun unregisterUserStatusBroadcast() {
        userStatusReceiver?.apply {
            LocalBroadcastManager.getInstance(this@BaseActivity).unregisterReceiver(this)
        }
    }

    /**
     * executePendingTransactions makes isAdded true at once, so a second call in the same frame
     * does not show the dialog twice.
     */
    fun showLoading(cancelable: Boolean = false) {
        if (!loading.isAdded) {
            loading.isCancelable = cancelable
            loading.show(supportFragmentManager, "loading")
            supportFragmentManager.executePendingTransactions()
        }
    }

    /**
     * dismissAllowingStateLoss avoids a state-loss exception when this runs after
     * onSaveInstanceState, such as from a late network callback.
     */
    fun dismissLoading() {
        if (loading.isAdded) {
            loading.dismissAllowingStateLoss()
        }
    }

    fun showProgressDialog() {
        if (pDialog != null) {
            pDialog?.dismissAllowingStateLoss()
            pDialog = null
        }

        // Each call creates a new dialog after dismissing the previous one.
        pDialog = ProgressDialog().apply {
            show(supportFragmentManager, "progress")
        }
    }

    /**
     * pDialog is not cleared here; showProgressDialog dismisses and replaces it on the next call.
     */
    fun hideProgressDialog() {
        pDialog?.dismissAllowingStateLoss()
    }

    /**
     * When this observer is added after onCreate, the lifecycle replays ON_CREATE to it, so adding
     * it from wechatPay0 still registers the receiver at once; ON_DESTROY removes the receiver
     * again.
     */
    val payRegister = LifecycleEventObserver { source, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> registerPayReceiver()

            Lifecycle.Event.ON_DESTROY -> unregisterPayReceiver()

            else -> {}
        }
    }

    /**
     * Guards against adding payRegister more than once, which would register a second receiver for
     * the same broadcast.
     */
    private var payRegisterCompleted = false

    /**
     * Starts a WeChat payment; onPaySuc runs later, from PayReceiver, only after an ERR_OK
     * broadcast for this order and a completed status query.
     */
    fun wechatPay0(productId: Int, orderTypeId: Int, onPaySuc: () -> Unit) {
        Log.v("tag_pay", "发起支付 - productId: $productId, orderTypeId: $orderTypeId")

        // 注册微信支付广播
        if (!payRegisterCompleted) {
            lifecycle.addObserver(payRegister)
            payRegisterCompleted = true
        }

        // Stored before the install check, so an early return still replaces any earlier callback.
        onWechatPaySuc = onPaySuc

        if (!FzApp.instance().wxApi.isWXAppInstalled) {
            toast("请先安装微信客户端")
            return
        }

        // The same identifier is sent again by reportPayStatus0 and getOrderStatus0 to refer to
        // this order.
        val deviceIdentity = FzPref.instance.reportInfoUnionid
        val paymentChannel = "WECHAT"
        // Any exception thrown inside the success lambda, such as a missing JSON key, is passed to
        // the error lambda by RxJava, which only logs it.
        val disposable: Disposable = PayRepo.pay(productId, orderTypeId, deviceIdentity, paymentChannel).subscribe(
            {
                if (it.code != 0) {
                    Log.e("tag_pay", "[支付接口 - 微信] - code: ${it.code}, message: ${it.message}")
                    toast("微信支付异常: ${it.code}")
                    return@subscribe
                }

                val data = it.data!!

                // The order id and channel go into fields that are later read by PayReceiver's
                // order check and by the status calls; the preference flags persist across
                // restarts.
                FzPref.instance.also { p ->
                    p.alreadyInitiatePayment = true
                    orderId = data.orderId
                    orderPayType = paymentChannel
                    p.unpaidType = paymentChannel
                }

                // A null body leaves the order recorded but sends no request, so no result
                // broadcast follows.
                data.body?.let { b ->
                    val json = JSONObject(b)
                    val appId = json.getString("appid")
                    val partnerId = json.getString("partnerid")
                    val prepayId = json.getString("prepayid")
                    val nonceStr = json.getString("noncestr")
                    val timeStamp = json.getString("timestamp")
                    val packageValue = json.getString("package")
                    val sign = json.getString("sign")

                    val req = PayReq().apply {
                        this.appId = appId
                        this.partnerId = partnerId
                        this.prepayId = prepayId
                        this.nonceStr = nonceStr
                        this.timeStamp = timeStamp
                        this.packageValue = packageValue
                        this.sign = sign
                        // extData carries the order id through the SDK so the result broadcast can
                        // be matched against orderId.
                        this.extData = orderId
                    }

                    Log.w("tag_pay", "发起 - [微信支付]")
                    FzApp.instance().wxApi.sendReq(req)
                }
            },
            {
                Log.e("tag_pay", "[支付接口 - 微信] -  Throwable: ${it.message}")
            }
        )
        addRequest(disposable)
    }

    /**
     * Starts an Alipay payment; unlike wechatPay0 the result comes back inline, so onPaySuc is
     * captured by the coroutine and no receiver is needed.
     */
    fun alipay0(productId: Int, orderTypeId: Int, onPaySuc: () -> Unit) {
        Log.v("tag_pay", "发起支付 - productId: $productId, orderTypeId: $orderTypeId")

        if (!AppUtils.isAlipayInstalled(this)) {
            toast("请先安装支付宝")
            return
        }

        val reportInfoUnionid = FzPref.instance.reportInfoUnionid
        val paymentChannel = "ALIPAY"
        val disposable: Disposable = PayRepo.pay(productId, orderTypeId, reportInfoUnionid, paymentChannel).subscribe(
            { bean ->
                if (bean.code != 0) {
                    Log.e("tag_pay", "[支付接口 - 宝支付] - code: ${bean.code}, message: ${bean.message}")
                    toast("支付宝支付异常: ${bean.code}")
                    return@subscribe
                }

                val data = bean.data!!

                // Inside apply, the this@BaseActivity labels write the activity's own fields,
                // while alreadyInitiatePayment and unpaidType are preference properties.
                FzPref.instance.apply {
                    alreadyInitiatePayment = true
                    this@BaseActivity.orderId = data.orderId
                    this@BaseActivity.orderPayType = paymentChannel
                    unpaidType = paymentChannel
                }

                data.body?.let {
                    lifecycleScope.launch {
                        // payV2 blocks until the payment UI finishes, so it runs on the IO
                        // dispatcher while the result is handled back on the main thread.
                        val map = withContext(Dispatchers.IO) {
                            val alipay = PayTask(this@BaseActivity)
                            Log.w("tag_pay", "发起 - [支付宝支付]")
                            alipay.payV2(it, true)
                        }

                        val payResult = AlipayResult(map)

                        when (payResult.resultStatus) {
                            "9000" -> {
                                Log.i("tag_pay", "[支付宝支付 - 成功]")

                                // Clearing unpaidType means the order no longer counts as unpaid.
                                FzPref.instance.unpaidType = ""

                                toast("支付成功")
                                EventTracker.instance.trackPaySucc(this@BaseActivity)

                                // onPaySuc and setResult run only if getOrderStatus0 gets a
                                // response; the refresh after the 2000 ms delay below runs whether
                                // or not that call finished.
                                getOrderStatus0 {
                                    refreshUserInfo()
                                    onPaySuc()
                                    // 支付成功, 返回
                                    setResult(Activity.RESULT_OK)
                                    sendPayNotification()
                                }

                                // 延时刷新用户信息
                                delay(2000)
                                refreshUserInfo()
                            }

                            "6001" -> {
                                // 手动取消支付
                                toast("支付失败")
                                EventTracker.instance.trackPayFail(this@BaseActivity)
                                // 上报当前订单为未支付状态
                                reportPayStatus0()
                            }

                            else -> {
                                // 支付异常
                                toast("支付失败")
                                EventTracker.instance.trackPayFail(this@BaseActivity)
                            }
                        }
                    }
                }
            },
            {
                Log.e("tag_pay", "[支付接口 - 宝支付] -  Throwable: ${it.message}")
            }
        )

        addRequest(disposable)
    }

    /**
     * - 微信支付结果回调
     */
    internal inner class PayReceiver : BroadcastReceiver() {
        /**
         * Work is moved onto lifecycleScope so that toasts and suspend calls run on the main
         * thread and stop if the activity is destroyed.
         */
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("tag_pay", "微信支付 - 收到广播 - intent.action: ${intent.action}")

            lifecycleScope.launch {
                when (intent.action) {
                    "com.welsatec.sweetfun.wechat.pay" -> {
                        // Broadcasts for another order, or any arriving before this activity
                        // started a payment, are ignored because orderId does not match.
                        if (intent.getStringExtra("orderId") != orderId) {
                            return@launch
                        }

                        // 100 is the fallback when the extra is missing, which falls through to
                        // the generic error branch.
                        when (intent.getIntExtra("errCode", 100)) {
                            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                                // 取消
                                // 上报当前订单为未支付状态
                                reportPayStatus0()
                                toast("取消支付", Toast.LENGTH_LONG)
                                EventTracker.instance.trackPayFail(this@BaseActivity)
                            }

                            BaseResp.ErrCode.ERR_COMM -> {
                                // 支付异常
                                toast("支付异常", Toast.LENGTH_LONG)
                                EventTracker.instance.trackPayFail(this@BaseActivity)
                            }

                            BaseResp.ErrCode.ERR_OK -> {
                                // 支付成功
                                Log.i("tag_pay", "[微信支付 - 成功]")

                                FzPref.instance.unpaidType = ""

                                toast("支付成功", Toast.LENGTH_LONG)
                                EventTracker.instance.trackPaySucc(this@BaseActivity)

                                getOrderStatus0 {
                                    refreshUserInfo()

                                    onWechatPaySuc?.invoke()
                                    // Cleared so that a repeated success broadcast cannot invoke
                                    // the caller's callback twice.
                                    onWechatPaySuc = null
                                    setResult(Activity.RESULT_OK)
                                    sendPayNotification()
                                }

                                // A second refresh after 2000 ms follows the one in the completion
                                // callback, giving the server time to apply the purchase.
                                delay(2000)
                                refreshUserInfo()
                            }

                            else -> {
                                // 支付异常
                                toast("支付异常", Toast.LENGTH_LONG)
                                EventTracker.instance.trackPayFail(this@BaseActivity)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * - 账号状态广播
     */
    internal inner class UserStatusReceiver : BroadcastReceiver() {
        /**
         * Both the context and the intent are nullable here, and a null intent is ignored.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(TAG, "onReceive: ${intent?.action}")
            intent?.let {
                when (it.action) {
                    "com.welsatec.sweetfun.token.invalid" -> {
                        // TOKEN过期
                        Log.d(TAG, "token过期: ")
                        // The stale token is cleared before the guest login so later requests do
                        // not keep sending it.
                        FzPref.instance.token = ""
                        guestLogin()
                    }
                    "com.welsatec.sweetfun.token.forbidden" -> {
                        // 账号被禁用
                        Log.d(TAG, "当前用户被禁用: ")
                        showToast("当前用户被禁用")
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * True while a guest login is in flight, so several token-invalid broadcasts in a row start
     * only one login.
     */
    private var autoGuestLogin = false

    // 自动游客登录
    private fun guestLogin() {
        // Skipped when no device identifier is stored, since the login call relies on it.
        if (!autoGuestLogin && FzPref.instance.reportInfoUnionid.isNotEmpty()) {
            Log.d(TAG, "guestLogin")
            autoGuestLogin = true
            val disposable: Disposable =
                UserRepo.login(
                    "",
                    "",
                    "",
                    0,
                )
                    .subscribe(
                        {
                            // The flag is reset in both the success and error paths so that a
                            // later expiry can try again.
                            autoGuestLogin = false
                            if (it != null) {
                                if (it.errorCode == 0) {
                                    it.result?.let { user ->
                                        FzPref.instance.token = user
                                        refreshUserInfo()
                                        autoGuestLogin = false
                                    }
                                } else {
                                    Log.d(
                                        TAG, "token过期 " +
                                                "游客登录失败 code: ${it.errorCode} message: ${it.errorMsg}"
                                    )
                                }
                            }
                        }, {
                            autoGuestLogin = false
                            Log.d(TAG, "token过期 游客登录失败: ${it.message}")
                        }
                    )
            addRequest(disposable)
        }
    }

    // 刷新用户信息
    fun refreshUserInfo() {
        // A null bean or result leaves the cached userInfo unchanged; failures are only logged.
        val disposable: Disposable = UserRepo.getUserInfo().subscribe(
            { bean ->
                if (bean != null) {
                    bean.result?.let {
                        // The user object is stored as a Gson JSON string in preferences,
                        // replacing the earlier value.
                        val json = Gson().toJson(it)
                        FzPref.instance.userInfo = json
                    }
                }
            },
            {
                Log.d("tag_pay", "获取用户信息失败: ${it.message}")
            }
        )

        addRequest(disposable)
    }


    /**
     * 上报当前订单为未支付状态
     */
    fun reportPayStatus0() {
        // Does nothing until a payment has set orderPayType; the pay paths always set orderId in
        // the same step.
        if (!TextUtils.isEmpty(orderPayType)) {
            val deviceIdentity = FzPref.instance.reportInfoUnionid
            val disposable: Disposable =
                PayRepo.reportPayStatus(
                    deviceIdentity,
                    orderPayType!!,
                    orderId!!
                ).subscribe(
                    { bean ->
                        if (bean.code == 0) {
                            Log.i("tag_pay", "reportPayStatus - 上报成功")
                        } else {
                            Log.i("tag_pay", "reportPayStatus - 上报失败")
                        }
                    },
                    {
                        Log.e("tag_pay", "reportPayStatus - 上报失败")
                    }
                )
            addRequest(disposable)
        }
    }

    /**
     * 获取订单状态
     */
    fun getOrderStatus0(onComplete: (() -> Unit)? = null) {
        // onComplete is called after any response, whether the code is 0 or not, but not when the
        // request throws, so callers' success work depends on the call completing.
        if (!TextUtils.isEmpty(orderPayType)) {
            val deviceIdentity = FzPref.instance.reportInfoUnionid
            val disposable: Disposable =
                PayRepo.getOrderStatus(
                    deviceIdentity,
                    orderPayType!!,
                    orderId!!
                ).subscribe(
                    { bean ->
                        if (bean.code == 0) {
                            bean.data?.let {
                                // The status is only logged; onComplete runs whether it is true or
                                // false.
                                if (it.status) {
                                    Log.i("tag_pay", "getOrderStatus - 订单支付成功")
                                } else {
                                    Log.i("tag_pay", "getOrderStatus - 订单支付失败")
                                }
                            }
                        } else {
                            Log.e("tag_pay", "getOrderStatus - 获取订单状态失败 错误码: ${bean.code}")
                        }
                        onComplete?.invoke()
                    },
                    {
                        Log.e("tag_pay", "getOrderStatus - 获取订单状态接口异常")
                    }
                )
            addRequest(disposable)
        }
    }

    // 发送支付成功通知
    fun sendPayNotification() {
        Log.d("tag_pay", "sendPayNotification 发送支付成功通知: ")
        EventBus.f().q(PayEvent())
    }



    /**
     * 详情页插屏广告展示规则
     */
    fun showEnterDetailCpAd() {
        // Members never see this ad, and nothing is counted for them.
        if (isVip()) {
            Log.v("[详情页插屏]", "会员，不加载")
            return
        }

        val adConfig = AdConfig.instance
        // Both config values must equal 1 for any ad to load.
        if (adConfig.cpSwitch == 1
            && adConfig.cpPlatform == 1
        ) {
            val pref = FzPref.instance

            // In this mode the ad loads on every call, with no daily cap, though the show count
            // still rises.
            if (pref.isEnterAdModel) {
                val codeId = "tt_enter_popup_cp_code02"
                InteractionAdRaw(codeId, this, true).also { ad ->
                    ad.onShowCallback = {
                        EventTracker.instance.trackShowDetailCp(this)
                        FzPref.instance.showEnterCpCount = FzPref.instance.showEnterCpCount + 1
                    }
                }.loadAdAndShow()
            } else {
                if (adConfig.detailCpSwitch == 1) {
                    Log.v("[详情页插屏]", "详情页插屏 - 开关：开")
                    val currDate = DateUtil.currentDate()
                    // The counter is per day: a new date resets it to 0 before the limit check.
                    if (currDate != pref.showEnterCpDate) { // 跨天
                        pref.showEnterCpDate = currDate
                        pref.showEnterCpCount = 0
                    }

                    Log.v("[详情页插屏]", "今天已展示：${pref.showEnterCpCount}次")

                    // Up to three shows per day: with a count of 2 the ad loads, onShowCallback
                    // raises it to 3, and later calls that day skip; an ad that loads but never
                    // shows does not count.
                    if (pref.showEnterCpCount < 3) {
                        val codeId = "tt_enter_popup_cp_code"
                        InteractionAdRaw(codeId, this, false).also { ad ->
                            ad.onShowCallback = {
                                EventTracker.instance.trackShowDetailCp(this)
                                FzPref.instance.showEnterCpCount =
                                    FzPref.instance.showEnterCpCount + 1
                            }
                        }.loadAdAndShow()
                        Log.v("[详情页插屏]", "开始加载")
                    } else {
                        Log.v("[详情页插屏]", "不再加载")
                    }
                }
            }
        } else {
            Log.v("[详情页插屏]", "详情页插屏 - 不展示")
        }
    }



    /**
     * Takes the permission string so it fits askPermission's wRejected parameter; the dialog text
     * is fixed to storage access.
     */
    val TIP_WRITE_EXTERNAL_STORAGE = { permission: String ->
        AlertDialog.Builder(this)
            .setTitle("设置权限")
            .setMessage("为保证功能正常使用，请打开文件存储权限")
            .setPositiveButton("去设置") { dialog, _ ->
                permissionSettings()
            }
            .setNegativeButton("取消", null)
            .create()
            .show()
    }

    /**
     * Opens the system settings page for this app, where the user can grant a permission that was
     * permanently denied.
     */
    private fun permissionSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQ_WAIT_CODE -> {
                // Results are matched by name to the stored permission, so a result for a
                // different permission under the same code leaves the pending state untouched.
                val index = permissions.indexOfFirst { it == wPermission }
                if (index > -1) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        wGranted?.invoke()
                    } else {
                        wRejected?.invoke(wPermission)
                    }

                    // State is cleared only when the permission was found, so each callback fires
                    // at most once per request.
                    wPermission = ""
                    wGranted = null
                    wRejected = null
                }
            }
            else -> {}
        }
    }
}
