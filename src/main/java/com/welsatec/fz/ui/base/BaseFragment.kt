/*
 * Gives fragments a shared base for Alipay and WeChat payments, plus toast, loading-dialog and
 * RxJava subscription helpers. Both payment flows ask PayRepo for an order, then record orderId
 * and payType on the fragment and in FzPref. They then pass the order body to the payment SDK. The
 * Alipay outcome comes straight back from payV2. The WeChat outcome arrives later as a local
 * broadcast to PayReceiver. On success, getOrderStatus0's callback refreshes user info, runs the
 * caller's action and posts a PayEvent. Subscriptions live in compositeDisposable, which is
 * disposed in onDestroy and recreated in onViewCreated.
 */
package com.welsatec.fz.ui.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.LoadingDialog3
import app.tracking.EventTracker
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.AlipayResult
import com.welsatec.fz.http.bean.PayBean
import com.welsatec.fz.http.bean.PayEvent
import com.welsatec.fz.utils.AppUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

abstract class BaseFragment : Fragment() {
    lateinit var mActivity: Activity
    /**
     * Collects every subscription passed to addDisposable, so they can be cancelled together when
     * the fragment is destroyed.
     */
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()
    lateinit var mContext: Context
    /**
     * Defaults to the concrete subclass's simple name, so log lines show which fragment wrote
     * them.
     */
    var logTag: String = javaClass.simpleName
    /**
     * Stays null until lifecycleObserver sees ON_CREATE and registerPayReceiver creates it.
     */
    private var payReceiver: PayReceiver? = null
    private var progressDialog: LoadingDialog3? = null
    /**
     * Keeps payByWechat from adding lifecycleObserver more than once when it is called repeatedly.
     */
    private var alreadyRegisteredObserver = false
    /**
     * Holds the WeChat success action between payByWechat and the broadcast that reports the
     * result.
     */
    private var onPaySuccess: (() -> Unit)? = null
    /**
     * payType and orderId are set only once the server returns an order. getOrderStatus0 and
     * reportPayStatus read both, and PayReceiver matches against orderId.
     */
    var payType: String? = null
    var orderId: String? = null

    /**
     * Only payByWechat adds this observer. When an observer is added, the lifecycle replays the
     * events up to its current state. So ON_CREATE is delivered at once on an already created
     * fragment, and the receiver is registered immediately.
     */
    val lifecycleObserver: LifecycleEventObserver =
            LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        registerPayReceiver()
                    }

                    // Stops broadcasts from reaching this fragment after it is destroyed.
                    Lifecycle.Event.ON_DESTROY -> {
                        unregisterPayReceiver()
                    }

                    else -> {}
                }
            }

    private fun unregisterPayReceiver() {
        // A fragment whose observer never saw ON_CREATE has no receiver to remove.
        if (payReceiver != null) {
            LocalBroadcastManager
                    .getInstance(mContext)
                    .unregisterReceiver(payReceiver!!)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both fields are lateinit, so using them before onAttach throws
        // UninitializedPropertyAccessException.
        this.mContext = context
        // The host context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        this.mActivity = context as Activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests, so their callbacks no longer run after destruction.
        compositeDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The check is true both when the composite is null and when it is disposed. A disposed
        // CompositeDisposable would dispose every new subscription at once, so a fresh one is
        // created.
        if (compositeDisposable?.isDisposed != false) {
            compositeDisposable = CompositeDisposable()
        }
    }

    fun addDisposable(disposable: Disposable) {
        compositeDisposable?.add(disposable)
    }

    /**
     * 支付宝支付
     */
    fun alipay1(
            productId: Int,
            productType: Int,
            onPaySuc: () -> Unit,
    ) {
        // Checking installation first means no server order is created when Alipay is missing.
        if (!AppUtils.isAlipayInstalled(mContext)) {
            toast("请先安装支付宝")
            return
        }
        // No receiver is involved here: the payment outcome is read directly from the SDK inside
        // onAlipayResult.
        val disposable = PayRepo
                .pay(
                        productId,
                        productType,
                        FzPref.getReportInfoUnionid(), "ALIPAY"
                )
                .subscribe(
                        { data -> onAlipayResult(onPaySuc, data) },
                        { throwable -> onAlipayError(throwable) })
        addDisposable(disposable)
    }

    /**
     * 微信支付
     */
    fun payByWechat(
            productId: Int,
            productType: Int,
            onPaySuc: () -> Unit,
    ) {
        if (!alreadyRegisteredObserver) {
            lifecycle.addObserver(lifecycleObserver)
            alreadyRegisteredObserver = true
        }
        // This is stored before the install check, so it is kept even when the method returns
        // early.
        this.onPaySuccess = onPaySuc
        if (!FzApp.getInstance().wxApi.isWXAppInstalled) {
            toast("请先安装微信客户端")
            return
        }
        // onWechatPayResult only launches WeChat; the final outcome comes later through
        // PayReceiver.
        val disposable = PayRepo
                .pay(
                        productId,
                        productType,
                        FzPref.getReportInfoUnionid(), "WECHAT"
                )
                .subscribe({ data -> onWechatPayResult(data) }) { e -> onWechatPayError(e) }
        addDisposable(disposable)
    }

    /**
     * 支付宝支付数据处理
     */
    private fun onAlipayResult(onPaySuc: () -> Unit, s: PayBean?) {
        // A null bean, a nonzero code or missing data each stop here with no state changed. Only
        // the nonzero code shows a toast.
        if (s == null) {
            return
        }
        if (s.code != 0) {
            toast("支付宝支付异常: " + s.code)
            return
        }
        val data = s.data ?: return
        // The payment state is recorded before the SDK call, so reportPayStatus and
        // getOrderStatus0 can find the order afterwards.
        FzPref.setAlreadyInitiatePayment(true)
        orderId = data.orderId
        payType = "ALIPAY"
        FzPref.setUnpaidType("ALIPAY")
        val orderInfo = data.body
        if (orderInfo != null) {
            // payV2 blocks until the Alipay screen returns, so it runs on Dispatchers.IO. The
            // coroutine then resumes on the main thread and is cancelled if the fragment's
            // lifecycle is destroyed.
            lifecycleScope.launch {
                val payResult: Map<String, String> = withContext(Dispatchers.IO) {
                    val alipay = PayTask(activity)
                    alipay.payV2(orderInfo, true)
                }
                val alipayResult = AlipayResult(payResult)
                alipayResult.getResult()
                // The status string selects the branch: "9000" is success, "6001" is the user
                // cancelling, and anything else is a generic failure.
                when (alipayResult.getResultStatus()) {
                    "9000" -> {
                        // 支付成功
                        FzPref.setUnpaidType("")
                        toast("支付成功")
                        EventTracker.trackPaySucc(mContext)
                        // The success steps run only after the order-status request gets a reply.
                        // A network error there skips them.
                        getOrderStatus0 {
                            fetchUserInfo()
                            onPaySuc()
                            sendPayNotification() // 发送支付成功的事件
                        }
                        // A second user-info fetch runs 2000 ms later, whether or not the status
                        // request has returned.
                        delay(2000L)
                        fetchUserInfo()
                    }

                    "6001" -> {
                        toast("支付失败")
                        EventTracker.trackPayFail(mContext)
                        // 用户取消支付时，主动上报一次支付状态
                        reportPayStatus()
                    }

                    else -> {
                        toast("支付失败")
                        EventTracker.trackPayFail(mContext)
                    }
                }
            }
        }
    }

    /**
     * Request errors are only logged; the user sees no toast.
     */
    private fun onAlipayError(throwable: Throwable) {
        Log.d(logTag, "支付宝支付接口调用失败: " + throwable.message)
    }

    /**
     * 微信支付数据处理
     */
    private fun onWechatPayResult(s: PayBean?) {
        if (s == null) {
            return
        }
        if (s.code != 0) {
            toast("微信支付异常: " + s.code)
            return
        }
        val data = s.data ?: return
        FzPref.setAlreadyInitiatePayment(true)
        orderId = data.orderId
        payType = "WECHAT"
        FzPref.setUnpaidType("WECHAT")
        // When the body is missing, the method returns with the payment state already recorded.
        val body = data.body ?: return
        // getString throws JSONException for any missing key. Because this runs inside an RxJava
        // onNext, the exception is routed to onWechatPayError and only logged.
        val `object` = JSONObject(body)
        val appId = `object`.getString("appid")
        val partnerId = `object`.getString("partnerid")
        val prepayId = `object`.getString("prepayid")
        val nonceStr = `object`.getString("noncestr")
        val timeStamp = `object`.getString("timestamp")
        val packageStr = `object`.getString("package")
        val sign = `object`.getString("sign")
        Log.d(
                "TAG",
                "appid: " +
                        appId +
                        " partnerid:" +
                        partnerId +
                        " noncestr:" +
                        nonceStr +
                        " timestamp:" +
                        timeStamp +
                        " packageStr:" +
                        packageStr
        )
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.packageValue = packageStr
        req.sign = sign
        // extData carries orderId; PayReceiver compares the broadcast's orderId extra with this
        // order's orderId.
        req.extData = orderId
        FzApp.getInstance().wxApi.sendReq(req)
    }

    private fun onWechatPayError(throwable: Throwable) {
        Log.d("TAG", "微信支付接口调用失败: " + throwable.message)
    }

    /**
     * An inner class, so it can read orderId, onPaySuccess and lifecycleScope of the fragment that
     * registered it.
     */
    inner class PayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(logTag, "action: " + intent + ".action")
            lifecycleScope.launch {
                when (intent.action) {
                    "com.welsatec.sweetfun.wechat.pay" -> {
                        val resultOrderId = intent.getStringExtra("orderId")
                        // Drops results for other orders. For example, an orderId of "A" with an
                        // extra of "B" returns here, as does a missing extra while orderId is set.
                        if (resultOrderId != orderId) {
                            return@launch
                        }
                        // A missing errCode defaults to 100, which falls into the else branch and
                        // is handled like -1.
                        when (intent.getIntExtra("errCode", 100)) {
                            -2 -> {
                                // 用户中途取消支付
                                reportPayStatus()
                                toast("取消支付", Toast.LENGTH_LONG)
                                EventTracker.trackPayFail(mContext)
                            }

                            0 -> {
                                // 支付成功
                                FzPref.setUnpaidType("")
                                toast("支付成功", Toast.LENGTH_LONG)
                                EventTracker.trackPaySucc(mContext)
                                getOrderStatus0 {
                                    fetchUserInfo()
                                    onPaySuccess?.invoke()
                                    // Cleared after it runs, so a repeated success broadcast
                                    // cannot invoke the same action twice.
                                    onPaySuccess = null
                                    sendPayNotification() // 发送支付成功的事件
                                }

                                delay(2000L)
                                // 刷新用户信息
                                fetchUserInfo()
                            }

                            -1 -> {
                                toast("支付异常", Toast.LENGTH_LONG)
                                EventTracker.trackPayFail(mContext)
                            }

                            else -> {
                                toast("支付异常", Toast.LENGTH_LONG)
                                EventTracker.trackPayFail(mContext)
                            }
                        }
                    }
                }
            }
        }
    }

    fun sendPayNotification() {
        Log.d(logTag, "sendPayNotification 发送支付成功通知: ")
        // Posts a new PayEvent on the default EventBus, so any registered subscriber can react to
        // the successful payment.
        EventBus.getDefault().post(PayEvent())
    }

    /**
     * 显示 ProgressDialog
     */
    fun showProgressDialog() {
        // Any previous dialog is dismissed first, so only one dialog tagged "progress" is shown at
        // a time.
        if (progressDialog != null) {
            progressDialog?.dismissAllowingStateLoss()
            progressDialog = null
        }
        progressDialog = LoadingDialog3()
        progressDialog?.show(childFragmentManager, "progress")
    }

    /**
     * 隐藏 ProgressDialog
     */
    fun dismissProgressDialog() {
        if (progressDialog != null) {
            // The reference is kept after dismissal; the next showProgressDialog dismisses it
            // again before replacing it.
            progressDialog?.dismissAllowingStateLoss()
        }
    }

    /**
     * 显示 Toast
     */
    fun toast(msg: String?) {
        // Launching in lifecycleScope posts the toast on the main thread, even when called from an
        // Rx callback. Once the lifecycle is destroyed, the launch does nothing.
        lifecycleScope.launch {
            msg?.let {
                Toast.makeText(mContext, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 可以自定义 Toast 显示时间
     */
    fun toast(msg: String?, duration: Int) {
        lifecycleScope.launch {
            if (msg != null) {
                Toast.makeText(mContext, msg, duration).show()
            }
        }
    }

    /**
     * 注册 PayReceiver
     */
    private fun registerPayReceiver() {
        // A new receiver is created on every call; ON_CREATE reaches this observer only once.
        payReceiver = PayReceiver()
        val filter = IntentFilter()
        filter.addAction("com.welsatec.sweetfun.wechat.pay")
        LocalBroadcastManager
                .getInstance(mContext)
                .registerReceiver(payReceiver!!, filter)
    }

    fun getOrderStatus0(onPaySuc: (() -> Unit)? = null) {
        // This is skipped when no order has started (payType null or empty), and then the callback
        // never runs.
        if (!TextUtils.isEmpty(payType)) {
            val disposable =
                    PayRepo
                            .getOrderStatus(
                                    FzPref.getReportInfoUnionid(),
                                    payType!!,
                                    orderId!!
                            )
                            .subscribe({ statusBean ->
                                if (0 == statusBean.code) {
                                    val data = statusBean.data
                                    if (data != null) {
                                        if (data.status) {
                                            Log.d(logTag, "订单支付成功: ")
                                        } else {
                                            Log.d(logTag, "订单支付失败: ")
                                        }
                                    }
                                } else {
                                    Log.d(
                                            logTag,
                                            "获取订单状态失败 错误码: " + statusBean.code
                                    )
                                }
                                // The callback runs after any server reply, whether the code is 0
                                // or not and whatever data.status says. Only a request error skips
                                // it.
                                onPaySuc?.invoke()
                            }, { throwable ->
                                Log.d(logTag, "获取订单状态接口异常: ")
                            })
            addDisposable(disposable)
        }
    }

    fun reportPayStatus() {
        // Same guard as getOrderStatus0: nothing is reported unless a payment has started.
        if (!TextUtils.isEmpty(payType)) {
            val disposable =
                    PayRepo
                            .reportPayStatus(
                                    FzPref.getReportInfoUnionid(),
                                    payType!!,
                                    orderId!!
                            )
                            .subscribe({ statusBean ->
                                if (0 == statusBean.code) {
                                    Log.d(logTag, "reportPayStatus: 上报成功")
                                } else {
                                    Log.d(logTag, "reportPayStatus: 上报失败")
                                }
                            }, { throwable ->
                                Log.d(logTag, "reportPayStatus: 上报失败")
                            })
            addDisposable(disposable)
        }
    }

    /**
     * 获取用户信息
     */
    fun fetchUserInfo() {
        // There is no guard, so every call sends a request. A reply with a result replaces the
        // stored user info with its Gson JSON. A null bean or a null result leaves the old value.
        val disposable =
                UserRepo
                        .getUserInfo()
                        .subscribe({ userInfoBean ->
                            if (userInfoBean != null && userInfoBean.result != null) {
                                val jsonResult = Gson().toJson(userInfoBean.result)
                                FzPref.setUserInfo(jsonResult)
                                Log.d(logTag, "jsonResult: $jsonResult")
                            }
                        }, { throwable ->
                            Log.d(logTag, "获取用户信息失败: " + throwable.message)
                        })
        addDisposable(disposable)
    }
}
