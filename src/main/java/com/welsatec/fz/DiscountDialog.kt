/*
 * Shows a full-screen discount offer built from the current WsManager discount and lets the user
 * pay for it with WeChat or Alipay. On view creation it reads the discount, fills the price and
 * discount texts, registers a local broadcast receiver for WeChat results, and collects WsManager
 * messages to update the countdown or close itself. Choosing a channel in the SplashDialog
 * requests an order from PayRepo, then hands it to the WeChat SDK or to Alipay's PayTask. A
 * successful result checks the order status, then closes the dialog, stops the WsManager job and
 * reports success through the shared PayStateViewModel.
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
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.SplashDialog
import app.push.WsManager
import app.ui.binding.DialogBinding2
import com.alipay.sdk.app.PayTask
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.AlipayResult
import com.welsatec.fz.http.bean.DiscountBean
import com.welsatec.fz.http.bean.OrderStatusBean
import com.welsatec.fz.http.bean.PayBean
import com.welsatec.fz.ui.base.BaseDialogFragment
import com.welsatec.fz.ui.main.f_avatar.AvatarDIYDetailActivity
import com.welsatec.fz.ui.main.f_charge.ChargePicDetailActivity
import com.welsatec.fz.ui.main.f_paper.DynamicDetailActivity
import com.welsatec.fz.ui.main.f_paper.PicDetailActivity
import com.welsatec.fz.ui.main.f_template.PuzzleDetailActivity
import com.welsatec.fz.ui.main.f_template.TemplateDetailActivity
import com.welsatec.fz.ui.pay.MemberActivity
import com.welsatec.fz.utils.AppUtils
import com.welsatec.fz.utils.getDensity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import org.json.JSONObject
import java.util.Locale
import viewmodel.PayStateViewModel

class DiscountDialog : BaseDialogFragment() {
    companion object {
        /**
         * Creates the dialog with an empty Bundle; all offer data is read from WsManager, not from
         * arguments.
         */
        fun newInstance() = DiscountDialog().apply { arguments = Bundle() }
    }

    /**
     * Scoped to the host activity, so setting paySuccess here is seen by the activity and its
     * other fragments.
     */
    private val viewModel: PayStateViewModel by activityViewModels()
    lateinit var binding: DialogBinding2
    /**
     * Created in registerPayReceiver and used again by unregisterPayReceiver, which skips
     * unregistering while it is null.
     */
    private var payReceiver2: PayReceiver? = null
    /**
     * Order id and channel of the latest created order; checkOrderStatus needs both, and it
     * returns without a request while payType2 is null or empty.
     */
    private var orderId2: String? = null
    private var payType2: String? = null
    private var payDialog: SplashDialog? = null
    /**
     * Set once the user picks a channel; cleared only when the order request fails or returns a
     * non-zero code. While it is true, an empty WsManager message closes only the pay dialog, not
     * this one.
     */
    private var paying = false

    /**
     * Makes the window full screen with a transparent background and this dialog's animation
     * style.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = this.dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val displayMetrics = Resources.getSystem().displayMetrics
                val layoutParams = window.attributes
                layoutParams.gravity = Gravity.CENTER
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = layoutParams
                window.setWindowAnimations(R.style.splash_dialog_style)
                // setLayout runs after the attributes are applied and replaces MATCH_PARENT width
                // with the system display width in pixels, e.g. 1080 on a 1080-pixel-wide screen.
                window.setLayout(displayMetrics.widthPixels, window.attributes.height)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogBinding2.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Pairs with registerPayReceiver in onViewCreated so WeChat results stop reaching a destroyed
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterPayReceiver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a pending discount there is nothing to show, so the dialog closes before the
        // receiver is registered or any listener is set.
        val data = WsManager.getDiscount()
        if (data == null) {
            dismissAllowingStateLoss()
            return
        }
        registerPayReceiver()
        // Only productType 1 is labelled as a membership; every other type uses the content label
        // in the limit and price texts.
        var name = if (data.productType == 1) "会员" else "内容"
        showDiscount(data.discount)
        binding.tvLimit.text = "仅限于当前$name"
        binding.btnDetail.setOnClickListener {
            onOptionClick(data, it)
        }
        binding.tvOriginPrice.text = "当前${name}价格：${data.originAmount}元"
        binding.tvCouponPrice.text = "优惠后价格：${data.couponAmount}元"
        binding.btnPay.text = "立即捡漏 ${data.couponAmount}元"
        binding.btnPay.setOnClickListener { onPayClick(data, it) }
        binding.btnClose.setOnClickListener {
            onCloseClick(it)
        }
        buildExpireTime()
        // Shares the WsManager message flow with buildExpireTime; an empty message is the signal
        // to close. The payment success paths emit this same empty message.
        lifecycleScope.launch {
            WsManager.getMessages().collect {
                if (it.isEmpty()) {
                    // 关闭支付页
                    payDialog?.dismissAllowingStateLoss()
                    if (!paying) {
                        Log.w(logTag, "收到空消息，关闭dialog")
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    /** 会员跳转会员页，内容跳转对应详情页 ********************************************************************************************************/
    private fun onOptionClick(bean: DiscountBean, v: View) {
        // Type 1 opens the membership page and type 5 looks up the product's source; any other
        // type does nothing.
        when (bean.productType) {
            1 -> {
                startActivity(Intent(attachedContext, MemberActivity::class.java))
            }

            5 -> {
                jumpToSource(bean.productId)
            }
        }
    }

    private fun jumpToSource(productId: Int?) {
        // A null product id ends the lookup without a request.
        if (productId == null) return
        lifecycleScope.launch {
            val data =
                PicRepo.getPictureApi().getWallpapaerInfoByProductId(productId.toString())
            // Only errorCode 0 opens a page; any other code is ignored without a message.
            if (data.errorCode == 0) {
                val result = data.result
                // Each wallType opens its own detail activity with the result passed as the
                // "result" extra; types not listed open nothing.
                when (result.wallType) {
                    1, 4, 5, 6, 7, 10, 13 -> {
                        startActivity(
                            Intent(
                                attachedContext,
                                PicDetailActivity::class.java
                            ).putExtra("result", result)
                        )
                    }

                    2 -> {
                        startActivity(
                            Intent(
                                attachedContext,
                                DynamicDetailActivity::class.java
                            ).putExtra("result", result)
                        )
                    }

                    3 -> {
                        startActivity(
                            Intent(
                                attachedContext,
                                ChargePicDetailActivity::class.java
                            ).putExtra("result", result)
                        )
                    }

                    9 -> {
                        startActivity(
                            Intent(
                                attachedContext,
                                TemplateDetailActivity::class.java
                            ).putExtra("result", result)
                        )
                    }

                    11 -> {
                        startActivity(
                            Intent(
                                attachedContext,
                                PuzzleDetailActivity::class.java
                            ).putExtra("result", result)
                        )
                    }

                    12 -> {
                        startActivity(
                            Intent(
                                attachedContext,
                                AvatarDIYDetailActivity::class.java
                            ).putExtra("result", result)
                        )
                    }

                }
            }

        }
    }

    /**“支付”按钮的点击事件  ********************************************************************************************************/
    private fun onPayClick(data: DiscountBean, v: View) {
        // The SplashDialog's confirm action starts WeChat Pay and its close action starts Alipay;
        // both mark paying first. It is shown in the child fragment manager, so payDialog can be
        // dismissed from here.
        lifecycleScope.launch {
            payDialog = SplashDialog.newInstance().also {
                it.setConfirmAction {
                    paying = true
                    payWithWechat(data.productId, data.orderTypeId)
                }
                it.setCloseAction {
                    paying = true
                    payWithAlipay(data.productId, data.orderTypeId)
                }
                it.show(childFragmentManager, "PayDialog")
            }
        }
    }

    /**
     * Holds the orderTypeId of the latest payWithWechat or payWithAlipay call.
     */
    private var orderTypeId = 1
    fun payWithWechat(productId: Int, orderTypeId: Int) {
        this.orderTypeId = orderTypeId
        val wxApi = FzApp.instance.wxApi
        // With no WeChat API object the call returns silently; without the WeChat app installed it
        // only shows a toast. In neither case is paying reset.
        if (wxApi != null) {
            if (wxApi.isWXAppInstalled) {
                addDisposable(
                    PayRepo.pay(
                        productId,
                        orderTypeId,
                        unionid = FzPref.instance.reportInfoUnionid,
                        "WECHAT"
                    )
                        .subscribe({
                            onWechatPayResult(it)
                        }, {
                            onWechatPayError(it)
                        })
                )
            } else {
                toast("请先安装微信客户端")
            }
        }
    }

    /**
     * A null result or a null data body returns without resetting paying. Only code 0 continues to
     * the WeChat request.
     */
    private fun onWechatPayResult(data: PayBean?) {
        data ?: return
        if (data.code == 0) {
            val body = data.data
            body ?: return
            // Stored before the SDK call so that the receiver's checkOrderStatus can query this
            // exact order.
            orderId2 = body.orderId
            payType2 = "WECHAT"
            FzPref.instance.apply {
                alreadyInitiatePayment = true
                unpaidType = "WECHAT"
            }
            //重置去广告次数计数
            FzApp.instance.adCount = 0
            val data = body.body
            if (data != null) {
                // The body is a JSON object with the fields WeChat's PayReq needs. getString
                // throws JSONException if any of the seven keys is missing.
                val jsonObject = JSONObject(data)
                val appId = jsonObject.getString("appid")
                val partnerId = jsonObject.getString("partnerid")
                val prepayId = jsonObject.getString("prepayid")
                val nonceStr = jsonObject.getString("noncestr")
                val timeStamp = jsonObject.getString("timestamp")
                val packageStr = jsonObject.getString("package")
                val sign = jsonObject.getString("sign")
                Log.d(
                    logTag,
                    "appid: $appId partnerid:$partnerId prepayid:$prepayId noncestr:$nonceStr timestamp:$timeStamp packageStr:$packageStr sign:$sign"
                )
                val request = PayReq().apply {
                    this.appId = appId
                    this.partnerId = partnerId
                    this.prepayId = prepayId
                    this.nonceStr = nonceStr
                    this.timeStamp = timeStamp
                    this.packageValue = packageStr
                    this.sign = sign
                }
                // Only starts the WeChat payment; the outcome comes back later as the local
                // broadcast handled by PayReceiver.
                FzApp.instance.wxApi?.sendReq(request)
            }
        } else {
            paying = false
            toast("微信支付异常: ${data.code}")
        }
    }

    /**
     * A failed order request only clears paying and logs the error, with no toast.
     */
    private fun onWechatPayError(it: Throwable) {
        paying = false
        Log.d(logTag, "微信支付接口调用失败: ${it.message}")
    }

    private fun registerPayReceiver() {
        payReceiver2 = PayReceiver()
        val intentFilter = IntentFilter()
        // Must match the action checked in PayReceiver.onReceive.
        intentFilter.addAction("com.welsatec.sweetfun.wechat.pay")
        LocalBroadcastManager.getInstance(attachedContext)
            .registerReceiver(payReceiver2!!, intentFilter)
    }

    private fun unregisterPayReceiver() {
        if (payReceiver2 != null) {
            Log.d(logTag, "unregisterPayReceiver: ")
            LocalBroadcastManager.getInstance(attachedContext).unregisterReceiver(payReceiver2!!)
        }
    }

    /**
     * Handles WeChat results sent through LocalBroadcastManager. Every outcome closes the dialog;
     * only ERR_OK also checks the order status and reports success.
     */
    inner class PayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(logTag, "action: ${intent.action}")
            when (intent.action) {
                "com.welsatec.sweetfun.wechat.pay" -> {
                    if (FzApp.instance.adCount != 0) return
                    // A missing extra gives 100, which matches none of the listed codes and so
                    // falls into the else branch.
                    val errCode = intent.getIntExtra("errCode", 100)
                    when (errCode) {
                        BaseResp.ErrCode.ERR_OK -> {
                            FzPref.instance.unpaidType = ""
                            toastWithDuration("支付成功", 1)
                            // The closing steps run only if the order-status request succeeds. If
                            // that request fails, the dialog stays open.
                            checkOrderStatus {
                                // 关闭dialog
                                dismissAllowingStateLoss()
                                WsManager.getJob()?.cancel()
                                // Emitting an empty message tells WsManager collectors to close.
                                // GlobalScope is used so the emit is not cancelled when this
                                // dialog's lifecycle ends.
                                GlobalScope.launch {
                                    WsManager.getMessages().emit("")
                                }
                                viewModel.paySuccess().value = true
                            }
                        }

                        BaseResp.ErrCode.ERR_COMM -> {
                            dismissAllowingStateLoss()
                            toastWithDuration("支付异常", 1)
                        }

                        BaseResp.ErrCode.ERR_USER_CANCEL -> {
                            //点击取消返回
                            dismissAllowingStateLoss()
                            toastWithDuration("取消支付", 1)
                        }

                        else -> {
                            dismissAllowingStateLoss()
                            toastWithDuration("支付异常", 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * The Alipay app must be installed first; otherwise only a toast appears and paying stays
     * true.
     */
    fun payWithAlipay(productId: Int, orderTypeId: Int) {
        this.orderTypeId = orderTypeId
        if (!AppUtils.isAlipayInstalled(attachedContext)) {
            toast("请先安装支付宝")
            return
        }
        addDisposable(
            PayRepo.pay(
                productId,
                orderTypeId,
                unionid = FzPref.instance.reportInfoUnionid,
                "ALIPAY"
            )
                .subscribe({
                    onAlipayResult(it)
                }, {
                    onAlipayError(it)
                })
        )
    }

    /**
     * Follows onWechatPayResult, but the order string goes to Alipay instead of being parsed as
     * JSON.
     */
    private fun onAlipayResult(data: PayBean?) {
        data ?: return
        if (data.code == 0) {
            val body = data.data
            body ?: return
            orderId2 = body.orderId
            payType2 = "ALIPAY"
            FzPref.instance.apply {
                alreadyInitiatePayment = true
                unpaidType = "ALIPAY"
            }
            val orderInfo = body.body
            if (orderInfo != null) {
                // runAlipayPay blocks until Alipay returns, so it runs on a new thread rather than
                // the caller's.
                Thread {
                    runAlipayPay(orderInfo)
                }.start()
            }
        } else {
            paying = false
            toast("支付宝支付异常: ${data.code}")
        }
    }

    /**
     * Tags the Alipay result message so payHandler can tell it apart from other messages.
     */
    private val payMessageWhat = 1
    /**
     * Runs on the worker thread; the result map is handed to payHandler so that UI work happens on
     * the handler's looper thread.
     */
    private fun runAlipayPay(orderInfo: String) {
        val result = PayTask(hostActivity).payV2(orderInfo, true)
        val msg = Message().apply {
            what = payMessageWhat
            obj = result
        }
        payHandler.sendMessage(msg)
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds this fragment.
     */
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == payMessageWhat) {
                // PayTask.payV2 returns a Map<String, String>, which AlipayResult wraps to expose
                // result and resultStatus.
                val payResult = AlipayResult(msg.obj as Map<String, String>)
                val resultInfo = payResult.result
                val resultStatus = payResult.resultStatus
                // Only a resultStatus of exactly "9000" counts as success; any other value closes
                // the dialog with a failure toast.
                if (TextUtils.equals("9000", resultStatus)) {
                    Log.d(logTag, "支付宝支付成功: ")
                    FzPref.instance.unpaidType = ""
                    toastWithDuration("支付成功", 1)
                    // Same success sequence as the WeChat ERR_OK branch: close, cancel the
                    // WsManager job, emit the empty close message and set paySuccess.
                    checkOrderStatus {
                        // 关闭dialog
                        dismissAllowingStateLoss()
                        WsManager.getJob()?.cancel()
                        GlobalScope.launch {
                            WsManager.getMessages().emit("")
                        }
                        viewModel.paySuccess().value = true
                    }
                } else {
                    dismissAllowingStateLoss()
                    toast("支付失败")
                }
            }
        }
    }

    /**
     * As with WeChat, a failed order request only clears paying and logs the error.
     */
    private fun onAlipayError(it: Throwable) {
        paying = false
        Log.d(logTag, "支付宝支付接口调用失败: ${it.message}")
    }

    /**“关闭”按钮的点击事件  ********************************************************************************************************/
    private fun onCloseClick(v: View) {
        // 关闭dialog
        dismissAllowingStateLoss()
    }

    /**设置过期时间  ********************************************************************************************************/
    private fun buildExpireTime() {
        // Each message rebuilds the whole text with the message shown in red between the fixed
        // prefix and suffix. For example, message "10:00" gives "当前优惠券将于10:00后失效".
        lifecycleScope.launch {
            WsManager.getMessages().collect {
                val builder = SpannableStringBuilder()
                builder.append(SpannableString("当前优惠券将于"))
                val countdown = SpannableString(it)
                countdown.setSpan(
                    ForegroundColorSpan(0xFFFF4B4B.toInt()),
                    0,
                    countdown.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(countdown)
                builder.append(SpannableString("后失效"))
                binding.tvExpire.text = builder
            }
        }
    }

    /**设置优惠  ********************************************************************************************************/
    private fun showDiscount(discount: Float) {
        // Builds "送<n>折优惠券" with n enlarged. The discount is multiplied by 10, formatted to one
        // decimal and a trailing ".0" is removed. For example, 0.85 gives "8.5" and 0.8 gives
        // "8.0", shown as "8".
        val discountBuilder = SpannableStringBuilder()
        discountBuilder.append(SpannableString("送"))
        val discountText =
            SpannableString(String.format(Locale.ROOT, "%.1f", discount * 10).removeSuffix(".0"))
        // 36 scaled by the density from getDensity, e.g. 108 px at density 3; AbsoluteSizeSpan
        // takes the size in pixels.
        val textSize = (36 * getDensity()).toInt()
        discountText.setSpan(
            AbsoluteSizeSpan(textSize),
            0,
            discountText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        discountBuilder.append(discountText)
        discountBuilder.append(SpannableString("折优惠券"))
        binding.tvDiscount.text = discountBuilder
    }

    /**
     * Declared as a fun interface so the success paths can pass a lambda.
     */
    fun interface OrderStatusListener {
        fun onComplete()
    }

    /**
     * Uses the order id and channel saved by the last successful order request. orderId2 is
     * force-unwrapped once payType2 is set, since both are set together.
     */
    fun checkOrderStatus(listener: OrderStatusListener) {
        if (payType2.isNullOrEmpty()) return
        addDisposable(
            PayRepo.getOrderStatus(
                FzPref.instance.reportInfoUnionid,
                payType2!!, orderId2!!
            )
                .subscribe(
                    {
                        onOrderStatusResult(listener, it)
                    },
                    {
                        onOrderStatusError(it)
                    })
        )
    }

    /**
     * The status is only logged; paid or not, and even with a non-zero code, the listener still
     * runs.
     */
    private fun onOrderStatusResult(listener: OrderStatusListener, it: OrderStatusBean) {
        if (it.code == 0) {
            val data = it.data
            if (data != null) {
                if (data.status) {
                    Log.d(logTag, "订单支付成功: ")
                } else {
                    Log.d(logTag, "订单支付失败: ")
                }
            }
        } else {
            Log.d(logTag, "获取订单状态失败 错误码: ${it.code}")
        }
        listener.onComplete()

    }

    /**
     * A failed status request only logs, so the listener and its closing steps never run.
     */
    private fun onOrderStatusError(it: Throwable) {
        Log.d(logTag, "获取订单状态接口异常: ")

    }
}
