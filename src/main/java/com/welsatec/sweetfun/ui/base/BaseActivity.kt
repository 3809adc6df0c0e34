/*
 * Provides an abstract Activity that screens extend to share setup, login recovery, storage
 * permission, ads, payment and dialog helpers. onCreate sets the subclass binding as the content
 * view, makes the status bar transparent, creates the Rx request container and registers a network
 * receiver and a local token-status receiver; onDestroy undoes the container and token receiver. A
 * token-invalid broadcast clears the token and starts a guest login, which on success stores the
 * new token and calls refreshUserInfo. Storage permission runs requestPermission, then
 * requestStoragePermission, then onRequestPermissionsResult, and reports through one stored
 * callback. Both payment paths create a server order with PayRepo.pay and end in payFinished.
 */
package com.welsatec.sweetfun.ui.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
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
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.ad.getExitDetailSwitch
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.config.AppEnterConfig
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.ui.dialog.PermissionRetryDialog
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import com.umeng.message.PushAgent
import app.dialog.LoadingDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.utils.AppUtils
import org.json.JSONObject
import ad.express.InteractionAdWrapper
import app.tracking.MobEventTracker
import analytics.agg.DateUtils
import adjust.AdjustHelper

/**
 * Subclasses must have binding ready by the time onCreate runs, because onCreate passes
 * binding.root to setContentView; addRequest only tracks requests made after onCreate.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Uses the runtime class, so a subclass such as MainActivity logs under "MainActivity" and not
     * "BaseActivity".
     */
    val TAG: String = this::class.java.simpleName
    /**
     * Used only by showProgressDialog and hideProgressDialog, and kept apart from the lazily
     * created loading dialog below.
     */
    private var pDialog: LoadingDialog? = null
    /**
     * Returning true adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR in onCreate; a subclass that returns
     * false gets LAYOUT_STABLE instead of the light-bar flag.
     */
    open fun isDarkStatus(): Boolean {
        return true
    }
    abstract val binding: ViewBinding
    /**
     * On each connectivity broadcast it returns as soon as any network reports CONNECTED, so the
     * toast appears only when no network is connected, including when the list is empty.
     */
    inner class NetWorkChangeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val allNetworkInfo = connectivityManager.allNetworkInfo
            for (i in allNetworkInfo) {
                if (i.state == NetworkInfo.State.CONNECTED) {
                    return
                }
            }
            toast("当前无网络连接")
        }
    }

    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 非任务根且由桌面图标启动时直接关闭
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            // A launcher-icon start that lands on an existing task finishes this extra instance
            // and returns before setContentView, so no receivers are registered and reqContainer
            // stays null; onDestroy tolerates both through its null checks.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }

        // First read of binding, so it must not depend on anything set up later in onCreate.
        setContentView(binding.root)
        //暗色状态栏时状态栏图标和文字为暗色
        window.decorView.systemUiVisibility = if (isDarkStatus()) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // With LAYOUT_FULLSCREEN set above, the layout draws under this transparent bar.
        window.statusBarColor = Color.TRANSPARENT
        // Requests passed to addRequest before this line are not tracked, because reqContainer is
        // still null.
        reqContainer = CompositeDisposable()

        val receiver = NetWorkChangeBroadcastReceiver()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(receiver, filter)
        // The receiver is a local value, so each instance unregisters exactly the receiver it
        // registered when its lifecycle reaches ON_DESTROY.
        lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        unregisterReceiver(receiver)
                    }
                    else -> {

                    }
                }
            }
        )
        // Push start runs only after the user has agreed to the privacy terms.
        if (AppEnterConfig.isAgreePrivacy) {
            PushAgent.getInstance(this).onAppStart()
        }
        registerUserStatusBroadcast()
    }

    private var reqContainer: CompositeDisposable? = null

    /**
     * Disposing cancels pending Rx requests so their callbacks no longer touch this destroyed
     * activity, and a disposed CompositeDisposable disposes anything added later.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterUserStatusBroadcast()
        reqContainer?.dispose()
    }

    interface PermissionCallback : (Boolean) -> Unit

    /**
     * True while a guest login request is in flight, so repeated token-invalid broadcasts do not
     * start overlapping logins.
     */
    private var autoGuestLogin = false

    /**
     * Makes the compensating reports in activeReport's onSucc run at most once for this activity
     * instance.
     */
    private var activeRequestSucc = false

    /**
     * 游客自动登录
     */
    private fun guestLogin() {
        if (!autoGuestLogin) {
            // With an empty unionid nothing is sent and the flag stays false, so the next
            // token-invalid broadcast tries again.
            if (FzPref.reportInfoUnionid.isNotEmpty()
            ) {
                Log.d(TAG, "guestLogin: ${FzPref.token}")
                // The flag is cleared once the login request completes, whether it succeeded or
                // failed, so a later token-invalid broadcast can start a new guest login.
                autoGuestLogin = true
                val disposable = UserRepo.login("", "", "", 0)
                    .subscribe({
                        autoGuestLogin = false
                        if (it != null) {
                            if (it.errorCode == 0) {
                                val result = it.result
                                if (result != null) {
                                    // The new token is saved before refreshUserInfo starts, and
                                    // that fetch runs only on this success path.
                                    FzPref.token = result
                                    refreshUserInfo()
                                    autoGuestLogin = false
                                }
                            } else {
                                Log.d(TAG, "token过期 游客登录失败 code: ${it.errorCode} message: ${it.errorMsg}")
                            }
                        }
                    }, {
                        autoGuestLogin = false
                        Log.d(TAG, "token过期 游客登录失败: ${it.message}")
                    })
                // If the activity is destroyed first, the request is disposed and neither callback
                // runs, leaving the flag set on an instance that is already gone.
                addRequest(disposable)
            }
        }
    }

    /**
     * 立即触发上报的逻辑
     */
    fun activeReport() {
        // Both flags live in the shared AppEnterConfig, and isEnterDetail is set at once, so later
        // calls from any activity skip this block.
        if (!AppEnterConfig.isRightNowReport && !AppEnterConfig.isEnterDetail) {
            AppEnterConfig.isEnterDetail = true

            // Reports wait for FzApp's request callback; onFail does nothing, so a failure sends
            // no report.
            FzApp.instance.addRequestCallback(object : FzApp.RequestCallback {
                override fun onFail() {

                }

                override fun onSucc() {
                    Log.d(TAG, "requestSucc: ")
                    if (!activeRequestSucc) {
                        activeRequestSucc = true
                        Log.d("adjust_log", "非进入开屏页立即上报 首次进入详情页 onDesktopIconStart补偿: ")
                        AdjustHelper.onDesktopIconStart(this@BaseActivity)
                        AdjustHelper.reportRightNow(this@BaseActivity)
                        // The success and failure permission flags are checked separately, so if
                        // both are set, both compensating reports are sent.
                        if (AppEnterConfig.isNeedAfterReportPermission) {
                            if (AppEnterConfig.isAfterPermissionSucc) {
                                Log.d("adjust_log", "非进入开屏页立即上报 首次进入详情页 onAfferPermission补偿上报: ")
                                AdjustHelper.onAfferPermission(this@BaseActivity)
                            }
                            if (AppEnterConfig.isAfterPermissionFail) {
                                Log.d("adjust_log", "非进入开屏页立即上报 首次进入详情页 onAfferPermissionNotGranted补偿上报: ")
                                AdjustHelper.onAfferPermissionNotGranted(this@BaseActivity)
                            }
                        }
                        if (AppEnterConfig.isNeedAfterReportUnionId) {
                            Log.d("adjust_log", "非进入开屏页立即上报 首次进入详情页 onAfferGetUnionId补偿上报: ")
                            AdjustHelper.onAfferGetUnionId(this@BaseActivity)
                        }
                    }
                }

            })
        }
    }

    /**
     * Before onCreate, or after an early finish in onCreate, reqContainer is null and the
     * disposable is dropped without being tracked.
     */
    fun addRequest(disposable: Disposable) {
        reqContainer?.add(disposable)
    }

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private val REQUEST_STORAGE_PERMISSION_CODE = 999
    /**
     * Only the latest callback is kept, so a second requestPermission call before a result
     * replaces the first caller's callback.
     */
    private var permissionCallback: ((Boolean) -> Unit)? = null

    /**
     * 权限管理approve
     */
    fun requestPermission(permissionCallback: (Boolean) -> Unit) {
        this.permissionCallback = permissionCallback
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (FzPref.isRequestStorage) {
                val dialog = PermissionRetryDialog.create()
                dialog.confirmListener = {
                    requestStoragePermission()
                }
                dialog.show(supportFragmentManager, "PermissionRetryDialog")
            } else {
                FzPref.isRequestStorage = true
                requestStoragePermission()
            }
        } else {
            permissionCallback(true)
        }
    }

    /**
     * Checks the grant again, because time may pass between the retry dialog and its confirm. If
     * the system wants a rationale, it offers the settings screen and neither button calls the
     * callback; otherwise the answer arrives in onRequestPermissionsResult.
     */
    private fun requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.d(
                TAG,
                "shouldShowRequestPermissionRationale: ${
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }"
            )
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                AlertDialog.Builder(this)
                    .setTitle("设置权限")
                    .setMessage("没有权限，请打开文件存储权限")
                    .setPositiveButton("去设置") { _, _ ->
                        toSetPermission()
                    }
                    .setNegativeButton(
                        "取消", null
                    ).create().show()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_STORAGE_PERMISSION_CODE
                )
            }
        } else {
            permissionCallback?.invoke(true)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission and result are checked; empty arrays, as from a cancelled
        // request, count as a failure and invoke the callback with false.
        if (requestCode == REQUEST_STORAGE_PERMISSION_CODE) {
            if (permissions.isNotEmpty() && grantResults.isNotEmpty() &&
                permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                Log.d(TAG, "读写权限获取成功: ")
                permissionCallback?.invoke(true)
            } else {
                Log.d(TAG, "读写权限获取失败: ")
                showToast("文件权限获取失败")
                permissionCallback?.invoke(false)
            }
        }
    }

    /**
     * Opens this app's details page in system settings; nothing observes the return, so the stored
     * callback is not invoked from this path.
     */
    private fun toSetPermission() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * 点击输入框以外的区域时收起软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (isShouldHideInput(v, ev)) {
                val im: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // v is non-null here, because isShouldHideInput returns false for null.
                im.hideSoftInputFromWindow(v!!.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        } else if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * 判断触摸点是否落在当前获得焦点的输入框之外
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // Example: an EditText at window position (40,200) sized 300x50 keeps touches with x
        // strictly between 40 and 340 and y strictly between 200 and 250. A touch at (100,300) is
        // outside and hides the keyboard; a touch exactly on an edge also counts as outside.
        if (v != null && (v is EditText)) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left: Int = leftTop[0]
            val top: Int = leftTop[1]
            val bottom: Int = top + v.getHeight()
            val right: Int = left + v.getWidth()
            // 保留点击EditText的事件
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // With no focused view, or a focused view that is not an EditText, the keyboard is never
        // hidden here.
        return false
    }

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent inside this process with
     * these two actions arrive.
     */
    private fun registerUserStatusBroadcast() {
        userStatusReceiver = UserStatusReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.token.invalid")
        intentFilter.addAction("com.welsatec.sweetfun.token.forbidden")
        LocalBroadcastManager.getInstance(this).registerReceiver(userStatusReceiver!!, intentFilter)
    }

    /**
     * The receiver is null when onCreate finished early, so nothing is unregistered then.
     */
    private fun unregisterUserStatusBroadcast() {
        userStatusReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    private var userStatusReceiver: UserStatusReceiver? = null
    /**
     * Each live BaseActivity registers its own receiver and login flag, so one token-invalid
     * broadcast reaches every such screen; a forbidden user only gets a toast.
     */
    inner class UserStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(TAG, "onReceive: ${intent?.action}")
            intent?.action?.let {
                when (it) {
                    "com.welsatec.sweetfun.token.invalid" -> {
                        Log.d(TAG, "token过期: ")
                        // The stale token is cleared before guestLogin runs, even when guestLogin
                        // then skips because a login is in flight or the unionid is empty.
                        FzPref.token = ""
                        guestLogin()
                    }
                    "com.welsatec.sweetfun.token.forbidden" -> {
                        Log.d(TAG, "当前用户被禁用: ")
                        showToast("当前用户被禁用")
                    }
                    else -> {}
                }
            }
        }

    }

    /**
     * 刷新用户信息并保存到本地配置
     */
    fun refreshUserInfo() {
        // The result is saved as Gson JSON in FzPref.userInfo; a null response or result leaves
        // the stored info unchanged, and errors are only logged.
        val userInfo = UserRepo.getUserInfo()
        val disposable: Disposable = userInfo.subscribe({
            if (it != null) {
                val result = it.result
                if (result != null) {
                    val jsonResult = Gson().toJson(result)
                    FzPref.userInfo = jsonResult
                    Log.d(TAG, "jsonResult: $jsonResult")
                }
            }
        }, {
            Log.d(TAG, "获取用户信息失败: ${it.message}")
        })
        addRequest(disposable)
    }

    /**
     * VIP users never see this ad. With both switches on and getExitDetailSwitch equal to 1, a
     * per-day visit counter allows an ad on odd-numbered visits, and the ad shows at most three
     * times a day.
     */
    fun showEnterDetailCpAd() {
        if (isVip()) return
        // 判断规则
        if (isGeneralSwitchOn() && isAdVersionSwitchOn()) {
            if (getExitDetailSwitch() == 1) {
                val currDate = DateUtils.getYearMonthDay()
                val oldDay = FzPref.showEnterCpDate == currDate
                // When the stored date differs from DateUtils.getYearMonthDay(), both the visit
                // count and the show count start again from zero for the new day.
                if (!oldDay) {
                    FzPref.showEnterCpDate = currDate
                    FzPref.enterDetailPageCount = 0
                    FzPref.showEnterCpCount = 0
                }
                FzPref.enterDetailPageCount++
                val pageCount = FzPref.enterDetailPageCount
                // The count is increased before this check, so visits 1, 3 and 5 qualify. If each
                // of those displays, showEnterCpCount reaches 3 and visit 7 shows nothing.
                val needShowCp = (pageCount % 2 != 0)
                Log.d(TAG, "enterDetailPageCount: $needShowCp")
                if (needShowCp) {
                    // 判断当天CpAd展示次数
                    if (FzPref.showEnterCpCount < 3) {
                        "tt_enter_popup_cp_code".toAdConfig { adBean ->
                            if (adBean != null) {
                                // 通过code拿到了adBean 创建对应类型的广告View
                                val adInfo = adBean.toAdInfo()
                                if (adInfo != null) {
                                    val cpAd = InteractionAdWrapper(adInfo, this, false)
                                    // The daily count grows only when the ad actually shows, so a
                                    // failed load does not use up the quota.
                                    cpAd.onShow = {
                                        MobEventTracker.trackShowCpCount(this@BaseActivity)
                                        FzPref.showEnterCpCount++
                                    }
                                    cpAd.showAd(300f, 0f, false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pays for a product through WeChat: the server makes the order and WeChat gets the request;
     * onPaySuc runs when WeChat's answer (the "wechat.pay" broadcast) says it was paid.
     */
    fun wechatPay0(productId: Int, orderTypeId: Int, onPaySuc: () -> Unit) {
        val api = FzApp.instance.wxApi
        // Without a WeChat API or installed client, it toasts and sends no order request.
        if (api == null || !api.isWXAppInstalled) {
            toast("请先安装微信客户端")
            return
        }
        addRequest(PayRepo.pay(productId, orderTypeId, FzPref.reportInfoUnionid, "WECHAT").subscribe({ bean ->
            val body = bean.data?.body
            // A nonzero code or a missing body stops here with the code in the toast, before any
            // receiver is registered or unpaidType changes.
            if (bean.code != 0 || body == null) {
                toast("微信支付异常: ${bean.code}")
                return@subscribe
            }
            // Stays set until payFinished sees a payment, so a failed or abandoned payment leaves
            // "WECHAT" recorded.
            FzPref.unpaidType = "WECHAT"
            val manager = LocalBroadcastManager.getInstance(this)
            // The receiver is registered before sendReq, so the result cannot arrive unheard. It
            // unregisters on its first broadcast, and a missing errCode defaults to -1, which is
            // not ERR_OK.
            manager.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    manager.unregisterReceiver(this)
                    payFinished(intent.getIntExtra("errCode", -1) == BaseResp.ErrCode.ERR_OK, onPaySuc)
                }
            }, IntentFilter("com.welsatec.sweetfun.wechat.pay"))
            // A body that is not JSON, or lacks one of these keys, throws here; RxJava's lambda
            // subscriber passes that exception to the error lambda, which logs it.
            val json = JSONObject(body)
            api.sendReq(PayReq().apply {
                appId = json.getString("appid")
                partnerId = json.getString("partnerid")
                prepayId = json.getString("prepayid")
                nonceStr = json.getString("noncestr")
                timeStamp = json.getString("timestamp")
                packageValue = json.getString("package")
                sign = json.getString("sign")
            })
        }, { Log.e(TAG, "微信支付接口调用失败: ${it.message}") }))
    }

    /**
     * Pays for a product through Alipay: the server makes the order, Alipay's answer "9000" is a
     * payment, which refreshes the user info and runs onPaySuc; anything else is a failure.
     */
    fun alipay0(productId: Int, orderTypeId: Int, onPaySuc: () -> Unit) {
        // Without Alipay installed, it toasts and sends no order request.
        if (!AppUtils.isAlipayInstalled(this)) {
            toast("请先安装支付宝")
            return
        }
        addRequest(PayRepo.pay(productId, orderTypeId, FzPref.reportInfoUnionid, "ALIPAY").subscribe({ bean ->
            val body = bean.data?.body
            if (bean.code != 0 || body == null) {
                toast("支付宝支付异常: ${bean.code}")
                return@subscribe
            }
            FzPref.unpaidType = "ALIPAY"
            lifecycleScope.launch {
                // payV2 blocks, so it runs on the IO dispatcher; the coroutine returns to the main
                // thread for payFinished and is cancelled with the activity's lifecycle.
                val result = withContext(Dispatchers.IO) { PayTask(this@BaseActivity).payV2(body, true) }
                // Any other status, including an empty one, goes to the failure branch.
                payFinished(AlipayResult(result).resultStatus == "9000", onPaySuc)
            }
        }, { Log.e(TAG, "支付宝支付接口调用失败: ${it.message}") }))
    }

    /**
     * On success it clears unpaidType, refreshes user info, runs the caller's action and sets
     * RESULT_OK without finishing the activity; on failure unpaidType keeps the pending pay type.
     */
    private fun payFinished(paid: Boolean, onPaySuc: () -> Unit) {
        if (paid) {
            FzPref.unpaidType = ""
            toast("支付成功")
            MobEventTracker.trackPaySucc(this)
            refreshUserInfo()
            onPaySuc()
            setResult(RESULT_OK)
        } else {
            toast("支付失败")
            MobEventTracker.trackPayFail(this)
        }
    }

    /**
     * Any previous dialog is dismissed first, so pDialog refers to at most one dialog;
     * dismissAllowingStateLoss avoids an exception when state has already been saved.
     */
    fun showProgressDialog() {
        if (pDialog != null) {
            pDialog?.dismissAllowingStateLoss()
            pDialog = null
        }
        pDialog = LoadingDialog()
        pDialog?.show(supportFragmentManager, "progress")
    }

    fun hideProgressDialog() {
        pDialog?.dismissAllowingStateLoss()
    }

    /**
     * One instance is reused. The isAdded checks stop the same fragment from being added twice,
     * and executePendingTransactions makes isAdded true right away, so back-to-back showLoading
     * calls show it only once.
     */
    private val loading by lazy { LoadingDialog() }

    fun showLoading(cancelable: Boolean = false) {
        if (!loading.isAdded) {
            loading.isCancelable = cancelable
            loading.show(supportFragmentManager, "loading")
            supportFragmentManager.executePendingTransactions()
        }
    }

    fun dismissLoading() {
        if (loading.isAdded) {
            loading.dismissAllowingStateLoss()
        }
    }

    /**
     * Posting to lifecycleScope lets Rx callbacks from any thread show toasts on the main thread;
     * a null message shows nothing, and a pending toast is dropped once the activity is destroyed.
     */
    fun toast(msg: String?) {
        lifecycleScope.launch {
            if (msg != null) {
                Toast.makeText(this@BaseActivity, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Same as the short version, but passes the caller's duration, such as Toast.LENGTH_LONG,
     * straight to Toast.makeText.
     */
    fun toast(msg: String?, duration: Int) {
        lifecycleScope.launch {
            if (msg != null) {
                Toast.makeText(this@BaseActivity, msg, duration).show()
            }
        }
    }
}
