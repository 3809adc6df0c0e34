/*
 * Shows a full-screen, non-cancelable discount offer taken from WsManager.discount and lets a
 * logged-in user buy it with WeChat Pay or Alipay. Tapping buy opens a SplashDialog: its confirm
 * action starts WeChat and its close action starts Alipay. Both call PayRepo.pay, store orderId
 * and orderPayType, then hand the returned body to the payment SDK. WeChat results arrive as a
 * local broadcast to PayReceiver, and Alipay results come back from a worker thread through
 * mHandler. On success both paths refresh user info, query the order status, then dismiss, cancel
 * WsManager.job and emit an empty string on WsManager.messages, which the collector in
 * onViewCreated treats as a close signal.
 */
package com.welsatec.fz

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.SplashDialog
import app.push.WsManager
import databinding.MemberDiscountBinding
import ext.setDebouncedClickListener
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.AlipayResult
import com.welsatec.fz.http.bean.DiscountBean
import com.welsatec.fz.http.bean.OrderStatusBean
import com.welsatec.fz.http.bean.PayBean
import com.welsatec.fz.http.bean.UserInfoBean
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.ui.base.BaseDialogFragment
import com.welsatec.fz.ui.user.LoginActivity
import com.welsatec.fz.utils.AppUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class MemberDiscountDialog : BaseDialogFragment() {

    /**
     * Kept so that an empty WsManager message can also close the payment chooser.
     */
    private var payDialog: SplashDialog? = null

    /**
     * Set to true when a payment method is picked and reset only when the order request fails or
     * returns a non-zero code; while it is true, an empty message closes the chooser but leaves
     * this dialog open.
     */
    private var paying = false

    private lateinit var binding: MemberDiscountBinding

    /**
     * Called after the order status query gets any response, so the success paths can close the
     * dialog whatever status comes back.
     */
    interface OrderStatusListener {
        fun onFinished()
    }

    /**
     * 微信支付广播接收器
     */
    private var payReceiver: PayReceiver? = null

    /**
     * 订单支付类型
     */
    private var orderPayType: String? = null

    /**
     * 订单Id
     */
    private var orderId: String? = null

    /**
     * 订单类型
     */
    private var orderTypeId: Int = 1
    /**
     * 支付宝支付消息处理
     */
    private val messageWhat = 1
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, which
     * lets Alipay results posted from the worker thread reach the UI here.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                messageWhat -> {
                    // PayTask.payV2 returns a Map of string keys to string values, so this cast
                    // matches what runAlipayPay sends.
                    val map = msg.obj as Map<String, String>
                    val payResult = AlipayResult(map)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // Only "9000" counts as success; every other status, including a user cancel,
                    // dismisses the dialog with a failure toast.
                    when (resultStatus) {
                        "9000" -> {
                            Log.d(logTag, "支付宝支付成功: ")
                            FzPref.unpaidType = ""
                            showToast("支付成功", Toast.LENGTH_LONG)
                            loadUserInfo()
                            // orderPayType was set to "ALIPAY" before the pay thread started, so
                            // the query runs and onFinished is reached unless the status request
                            // itself errors.
                            checkOrderStatus(object : OrderStatusListener {
                                override fun onFinished() {
                                    loadUserInfo()
                                    dismissAllowingStateLoss()
                                    WsManager.job?.cancel()
                                    Log.d(logTag, "分享流发送空值，通知界面关闭优惠券按钮: ")
                                    GlobalScope.launch {
                                        WsManager.messages.emit("")
                                    }
                                }
                            })
                        }
                        else -> {
                            dismissAllowingStateLoss()
                            showToast("支付失败")
                        }
                    }
                }
            }
        }
    }

    companion object InstanceFactory {
        /**
         * Marked non-cancelable so back presses and outside taps are ignored; closing goes through
         * ivClose and the confirm dialog.
         */
        fun newInstance(): MemberDiscountDialog {
            val bundle = Bundle()
            val splashDialog = MemberDiscountDialog()
            splashDialog.isCancelable = false
            splashDialog.arguments = bundle
            return splashDialog
        }
    }

    /**
     * 重新加载用户信息
     */
    private fun loadUserInfo() {
        // Errors are swallowed, and the subscription is registered with addDisposable.
        val disposable = UserRepo.getUserInfo().subscribe({ saveUserInfo(it) }, { ignoreError(it) })
        addDisposable(disposable)
    }
    /**
     * 配置用户信息
     */
    private fun saveUserInfo(userInfoBean: UserInfoBean?) {
        userInfoBean?.let {
            // A bean without a result leaves the stored user info unchanged.
            val result: UserInfoResult = it.result ?: return
            FzPref.userInfo = Gson().toJson(result)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MemberDiscountBinding.inflate(inflater,container,false)
        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterPayReceiver()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before the discount check and undone in onDestroyView, so the early-dismiss
        // path also unregisters.
        registerPayReceiver()

        binding.ivClose.setOnClickListener {
            showConfirmDialog(it)
        }

        val discountData = WsManager.discount
        // With no discount loaded there is nothing to show or buy, so the dialog closes at once.
        if (discountData == null) {
            dismissAllowingStateLoss()
            return
        }

        discountData.run {
            binding.tvCouponAmount.text = couponAmount
            binding.tvBuy.setDebouncedClickListener {
                // Inside run, this is the DiscountBean, so its product, order type and order
                // number go to the pay flow.
                startPayFlow(this)
            }
        }

        buildExpireTime()

        // 收到空消息时关闭支付弹窗，未在支付中则关闭自身
        lifecycleScope.launch {
            WsManager.messages.collect {
                if (it.isEmpty()) {
                    payDialog?.dismissAllowingStateLoss()
                    if (!paying) {
                        Log.w(logTag, "收到空消息，关闭dialog")
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * Every message, including the empty close signal, is written as the expiry text, so the label
     * shows whatever string the socket sends.
     */
    private fun buildExpireTime() {
        lifecycleScope.launch {
            WsManager.messages.collect {
                binding.tvExpireTime.text = it
            }
        }
    }

    fun startPayFlow(discountData: DiscountBean) {
        // Reads the cached user JSON written by saveUserInfo.
        val userInfo = Gson().fromJson(FzPref.userInfo, UserInfoResult::class.java)
        // A userType of 0 sends the user to login instead of paying, and this dialog stays open
        // behind it.
        if (userInfo.userType == 0) {
            startActivity(Intent(hostActivity, LoginActivity::class.java))
        } else {
            showPayDialog(discountData)
        }
    }
    private fun showPayDialog(discountData: DiscountBean) {

        lifecycleScope.launch {
            val dialog = SplashDialog.factory.newInstance()
            payDialog = dialog
            // The chooser's confirm action pays with WeChat and its close action pays with Alipay.
            dialog.setConfirmAction {
                paying = true
                payWithWechat(discountData.productId, discountData.orderTypeId, discountData.orderNo)
            }
            dialog.setCloseAction {
                paying = true
                payWithAlipay(discountData.productId, discountData.orderTypeId, discountData.orderNo)
            }
            dialog.show(childFragmentManager, "PayDialog")
        }
    }

    private fun showConfirmDialog(view: View) {
        val confirmDialog = ConfirmDialog.newInstance()
        // Only confirming closes this dialog; any other exit from ConfirmDialog leaves it open.
        confirmDialog.setConfirmAction { dismissDialog() }
        confirmDialog.show(childFragmentManager, "confirm")
    }


    private fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    /**
     * 静默处理接口请求异常
     */
    private fun ignoreError(throwable: Throwable) { }

    private fun onWechatPayResponse(payBean: PayBean?) {
        payBean?.apply {
            // Code 0 means the order was created; orderId and orderPayType are stored first so
            // that checkOrderStatus can query this order later.
            if (code == 0) {
                data?.let {
                    orderId = it.orderId
                    orderPayType = "WECHAT"
                    FzPref.alreadyInitiatePayment = true
                    FzPref.unpaidType = "WECHAT"
                    // PayReceiver only handles the WeChat result while adCount is 0, so it is
                    // reset here before the SDK is launched.
                    FzApp.instance.adCount = 0;
                    it.body?.let {
                        // The body is a JSON object holding the PayReq fields; getString throws
                        // JSONException if any of these keys is missing.
                        val responseBody = JSONObject(it)
                        val appId = responseBody.getString("appid")
                        val partnerId = responseBody.getString("partnerid")
                        val prepayId = responseBody.getString("prepayid")
                        val nonceStr = responseBody.getString("noncestr")
                        val timeStamp = responseBody.getString("timestamp")
                        val packageStr = responseBody.getString("package")
                        val sign = responseBody.getString("sign")
                        Log.d(logTag, "appid: $appId partnerid:$partnerId prepayid:$prepayId noncestr:$nonceStr timestamp:$timeStamp packageStr:$packageStr sign:$sign")
                        val request = PayReq().apply {
                            this.appId = appId
                            this.partnerId = partnerId
                            this.prepayId = prepayId
                            this.nonceStr = nonceStr
                            this.timeStamp = timeStamp
                            this.packageValue = packageStr
                            this.sign = sign
                        }
                        // With a null wxApi no request is sent, and paying stays true.
                        FzApp.instance.wxApi?.sendReq(request)
                    }
                }
            }else{
                paying = false
                showToast("微信支付异常: $code")
            }
        }
    }

    private fun onWechatPayError(throwable: Throwable) {
        paying = false
        Log.d(logTag, "微信支付接口调用失败: ${throwable.message}")
    }

    /**
     * 支付成功之后，请求后台查询订单状态
     */
    fun checkOrderStatus(orderStatusListener: OrderStatusListener) {
        // Inside apply, this is orderPayType; when it is null or empty no order was started, so
        // nothing is queried and the listener is not called.
        orderPayType.apply {
            if (!TextUtils.isEmpty(this)) {
                // orderId is set together with orderPayType in both pay responses.
                val disposable = PayRepo.getOrderStatus(FzPref.reportInfoUnionid, this!!, orderId!!).subscribe({
                    onOrderStatusResponse(it, orderStatusListener)
                }, {
                    onOrderStatusError(it)
                })
                addDisposable(disposable)
            }
        }
    }

    private fun onOrderStatusResponse(orderStatusBean: OrderStatusBean, listener: OrderStatusListener) {
        // The listener runs after a code of 0 with either status and after a non-zero code alike.
        if (orderStatusBean.code == 0) {
            orderStatusBean.data?.apply {
                if (status) {
                    // 支付成功
                    Log.d(logTag, "订单支付成功: ")
                } else {
                    Log.d(logTag, "订单支付失败: ")
                }
            }
        } else {
            Log.d(logTag, "获取订单状态失败 错误码: ${orderStatusBean.code}")
        }
        listener.onFinished()
    }

    /**
     * On a request error the listener is never called, so the dialog stays open and WsManager.job
     * keeps running.
     */
    private fun onOrderStatusError(throwable: Throwable) {
        Log.d(logTag, "获取订单状态接口异常: ")
    }

    inner class PayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(logTag, "action: ${intent.action}")
            when (intent.action) {
                "com.welsatec.sweetfun.wechat.pay" -> if (FzApp.instance.adCount == 0) {
                    val errCode = intent.getIntExtra("errCode", 100)
                    // These are the WeChat SDK result codes: 0 is success, -1 is an error and -2
                    // is a user cancel.
                    when (errCode) {
                        0 -> {
                            FzPref.unpaidType = ""
                            showToast("支付成功", Toast.LENGTH_LONG)
                            loadUserInfo()
                            checkOrderStatus(object : OrderStatusListener {
                                override fun onFinished() {
                                    loadUserInfo()
                                    dismissAllowingStateLoss()
                                    WsManager.job?.cancel()
                                    Log.d(logTag, "分享流发送空值，通知界面关闭优惠券按钮: ")
                                    GlobalScope.launch {
                                        WsManager.messages.emit("")
                                    }
                                }
                            })
                        }
                        -1 -> {
                            dismissAllowingStateLoss()
                            showToast("支付异常", Toast.LENGTH_LONG)
                        }
                        -2 -> {
                            dismissAllowingStateLoss()
                            showToast("取消支付", Toast.LENGTH_LONG)
                        }
                        else -> {
                            dismissAllowingStateLoss()
                            showToast("支付异常", Toast.LENGTH_LONG)
                        }
                    }
                }
            }
        }
    }

    /**
     * 注册广播接收器接收微信支付结果
     */
    private fun registerPayReceiver() {
        val payReceiver = PayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.wechat.pay")
        this.payReceiver = payReceiver
        // Goes through LocalBroadcastManager, so the WeChat result has to be sent in-process
        // through the same manager.
        LocalBroadcastManager.getInstance(attachedContext).registerReceiver(payReceiver, intentFilter)
    }

    private fun unregisterPayReceiver() {
        payReceiver?.apply {
            Log.d(logTag, "unregisterPayReceiver: ")
            LocalBroadcastManager.getInstance(attachedContext).unregisterReceiver(this)
        }
    }

    /**
     * 执行支付宝支付
     */
    private fun onAlipayResponse(payBean: PayBean?) {
        payBean?.apply {
            if (code == 0) {
                data?.let {
                    orderId = it.orderId
                    orderPayType = "ALIPAY"
                    FzPref.alreadyInitiatePayment = true
                    FzPref.unpaidType = "ALIPAY"
                    it.body?.let {
                        // payV2 blocks until the Alipay flow ends, so it runs on its own thread
                        // and posts the result back through mHandler.
                        Thread(Runnable { runAlipayPay(it) }).start()
                    }
                }
            } else {
                paying = false
                showToast("支付宝支付异常: $code")
            }
        }
    }

    private fun runAlipayPay(orderInfo: String) {
        val alipay = PayTask(hostActivity)
        // The second argument asks the SDK to show its loading UI while it pays.
        val result = alipay.payV2(orderInfo, true)
        val msg = Message()
        msg.what = messageWhat
        msg.obj = result
        mHandler.sendMessage(msg)
    }

    private fun onAlipayError(throwable: Throwable) {
        paying = false
        Log.d(logTag, "支付宝支付接口调用失败: ${throwable.message}")
    }

    fun payWithWechat(productId: Int, orderTypeId: Int, orderNo: String) {

        this.orderTypeId = orderTypeId
        val wxApi = FzApp.instance.wxApi
        // When wxApi is null, nothing happens and no toast is shown.
        if (wxApi != null) {
            if (wxApi.isWXAppInstalled) {
                val disposable = PayRepo.pay(productId, orderTypeId, FzPref.reportInfoUnionid, "WECHAT", orderNo).subscribe({
                    onWechatPayResponse(it)
                } , {
                    onWechatPayError(it)
                })
                addDisposable(disposable)
            }else{
                showToast("请先安装微信客户端")
            }
        }
    }

    fun payWithAlipay(productId: Int, orderTypeId: Int, orderNo: String) {
        this.orderTypeId = orderTypeId
        // The Alipay client is checked before the order is created, so no order is made when it is
        // missing.
        val hasInstalledAlipayClient = AppUtils.isAlipayInstalled(attachedContext)
        if (!hasInstalledAlipayClient) {
            showToast("请先安装支付宝")
            return
        }
        val disposable = PayRepo.pay(productId, orderTypeId, FzPref.reportInfoUnionid, "ALIPAY", orderNo).subscribe({
            onAlipayResponse(it)
        },{
            onAlipayError(it)
        })
        addDisposable(disposable)
    }
    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.run {
            window?.run {
                // Resources.getSystem gives the device's screen metrics, so the width is not
                // affected by any per-app configuration.
                val displayMetrics = Resources.getSystem().displayMetrics
                attributes.run {
                    gravity = Gravity.CENTER
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                    // The changed gravity and size take effect only once the attributes are
                    // written back to the window.
                    window?.attributes = attributes
                    window?.setWindowAnimations(R.style.splash_dialog_style)
                }
                window?.setLayout(displayMetrics.widthPixels, attributes.height)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }
}
