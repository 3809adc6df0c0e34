/*
 * Shows a limited-time coupon offer for a member plan or a single piece of content, and lets the
 * user buy it through WeChat Pay or Alipay. The coupon comes from WsManager.discount when the view
 * is created. Its fields fill the texts and wire the buttons, and WsManager.messages drives both
 * the countdown text and the close signal. Buying opens PayDialog, whose callbacks call
 * payByWechat or payByAlipay; these request an order from PayRepo and hand it to the matching SDK.
 * WeChat results return as a local broadcast to PayReceiver and Alipay results through handler;
 * both success paths call queryOrderStatus, then dismiss, emit an empty message and set paySuccess
 * on the activity-scoped view model.
 */
package com.welsatec.sweetfun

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
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import com.alipay.sdk.app.PayTask
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.http.bean.OrderStatusBean
import com.welsatec.sweetfun.http.bean.PayBean
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR_DIY
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW_QQ
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC_TEMPLATE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PUZZLE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import com.welsatec.sweetfun.ui.main.avatar.AvatarDIYDetailActivity
import com.welsatec.sweetfun.ui.main.bz.DynamicDetailActivity
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.ui.main.charge.ChargePicDetailActivity
import com.welsatec.sweetfun.ui.main.template.PuzzleDetailActivity
import com.welsatec.sweetfun.ui.main.template.TemplateDetailActivity
import com.welsatec.sweetfun.ui.pay.MemberActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.getDensity
import com.tencent.mm.opensdk.modelpay.PayReq
import app.push.WsManager
import app.push.WsLog
import databinding.DiscountDialogBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale
import com.welsatec.sweetfun.ui.dialog.PayDialog
import app.viewmodel.SharedViewModel

class DiscountDialog : BaseDialogFragment() {
    companion object {
        /**
         * Builds the dialog with an empty argument Bundle; everything it shows is read from
         * WsManager.discount instead of from arguments.
         */
        fun newInstance(): DiscountDialog {
            val args = Bundle()
            val fragment = DiscountDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set by registerPayReceiver and read by unregisterPayReceiver; it stays null when
     * onViewCreated dismisses early for a missing coupon, so the unregister call in onDestroyView
     * then does nothing.
     */
    private var payReceiver: PayReceiver? = null
    lateinit var binding: DiscountDialogBinding
    /**
     * Order id and channel of the most recent successful pay request, set together in payByWechat
     * and payByAlipay; queryOrderStatus needs both and returns at once while payChannel is null or
     * empty.
     */
    private var orderId: String? = null
    /**
     * True from the moment a payment channel is picked until its pay request fails; while set, an
     * empty WsManager message closes only the PayDialog, not this dialog.
     */
    private var paying = false
    private var payChannel: String? = null
    private var payDialog: PayDialog? = null
    @get:JvmName("sharedViewModel")
    private val viewModel: SharedViewModel by activityViewModels()
    /**
     * Records the orderTypeId of the last payment attempt.
     */
    private var orderType = 1

    // 支付宝支付结果消息
    private val messageWhat = 1
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the dialog, so Alipay
     * results posted from the worker thread in payByAlipay are handled on that thread rather than
     * on the worker.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == messageWhat) {
                val alipayResult = AlipayResult(msg.obj as Map<String, String>)
                val resultInfo = alipayResult.result
                val resultStatus = alipayResult.resultStatus
                // Only resultStatus "9000" takes the success path; every other status, including a
                // user cancel, dismisses the dialog with a failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Log.d(WsLog.tag, "支付宝支付成功: ")
                    FzPref.unpaidType = ""
                    toastWithDuration("支付成功", Toast.LENGTH_LONG)
                    // Success sequence shared with PayReceiver: clear unpaidType, confirm with the
                    // server, then close the dialog, cancel WsManager.job, emit an empty message
                    // so collectors treat the offer as over, and flag paySuccess for the host
                    // activity.
                    queryOrderStatus(object: OrderStatusListener {
                        override fun onOrderConfirmed() {
                            dismissAllowingStateLoss()
                            WsManager.job?.cancel()
                            // emit suspends, so it needs a coroutine; GlobalScope keeps it running
                            // after this dialog is dismissed and its lifecycleScope is cancelled.
                            GlobalScope.launch {
                                WsManager.messages.emit("")
                            }
                            getViewModel().paySuccess.value = true
                        }
                    })
                } else {
                    dismissAllowingStateLoss()
                    toast("支付失败")
                }
            }
        }
    }

    /**
     * Rebuilds the expiry line for every value WsManager.messages emits, colouring only the
     * emitted text red; the empty message sent after payment also lands here, leaving the
     * highlighted part blank.
     */
    private fun observeExpireTime() {
        lifecycleScope.launch {
            WsManager.messages.collect {
                val span = SpannableStringBuilder()
                var textSpan = SpannableString("当前优惠券将于")
                span.append(textSpan)

                textSpan = SpannableString("${it}")

                textSpan.setSpan(
                    ForegroundColorSpan(0xFFFF4B4B.toInt()),
                    0,
                    textSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                span.append(textSpan)

                textSpan = SpannableString("后失效")
                span.append(textSpan)
                binding.expireTimeText.setText(span)
            }
        }
    }

    /**
     * Turns the discount fraction into the number shown before 折: 0.85 becomes 8.5 and shows
     * "8.5", while 0.8 becomes 8.0, formats as "8.0" and loses its ".0" to show "8".
     */
    private fun showDiscountAmount(discount: Float) {
        val span = SpannableStringBuilder()
        var textSpan = SpannableString("送")
        span.append(textSpan)

        // Locale.ROOT keeps a dot as the decimal separator, so removeSuffix(".0") matches whatever
        // the device locale is.
        textSpan = SpannableString(String.format(Locale.ROOT, "%.1f", discount * 10).removeSuffix(".0"))

        // AbsoluteSizeSpan takes pixels, so 36 is multiplied by getDensity(); with a factor of 3
        // the number is drawn at 108 px while the surrounding text keeps the view's own size.
        textSpan.setSpan(
            AbsoluteSizeSpan((36 * getDensity()).toInt()),
            0,
            textSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.append(textSpan)

        textSpan = SpannableString("折优惠券")
        span.append(textSpan)

        binding.discountText.setText(span)
    }

    private fun getViewModel(): SharedViewModel {
        return viewModel
    }

    /**
     * Asks the server for the status of orderId on payChannel and calls the listener once any
     * response arrives, whatever its code or status, which are only logged; a thrown error is only
     * logged and the listener is not called, so the dialog then stays open.
     */
    fun queryOrderStatus(listener: OrderStatusListener) {
        if (TextUtils.isEmpty(payChannel)) {
            return
        }
        // The subscription is passed to addDisposable from the base class so it is tracked with
        // the dialog's other requests.
        val disposable =
            PayRepo.getOrderStatus(FzPref.reportInfoUnionid, payChannel!!, orderId!!)
                .subscribe(
                { orderStatus: OrderStatusBean ->
                    if (orderStatus.code == 0) {
                        if (orderStatus.data != null) {
                            if (orderStatus.data.status) {
                                Log.d(WsLog.tag, "订单支付成功: ")
                            } else {
                                Log.d(WsLog.tag, "订单支付失败: ")
                            }
                        }
                    } else {
                        Log.d(WsLog.tag, "获取订单状态失败 错误码: " + orderStatus.code)
                    }
                    listener.onOrderConfirmed()
                }) { throwable: Throwable? ->
                Log.d(
                    WsLog.tag,
                    "获取订单状态接口异常: "
                )
            }
        addDisposable(disposable)
    }

    /**
     * Callback for queryOrderStatus; both payment success paths use it to close the dialog only
     * after the status request has answered.
     */
    interface OrderStatusListener {
        fun onOrderConfirmed()
    }

    /**
     * Opens the detail screen for a content coupon: looks the product up by id, then picks the
     * activity from its wallType and passes the whole result as the "result" extra. A null id, a
     * nonzero errorCode or a wallType not matched below opens nothing.
     */
    private fun jumpToSource(productId: Int?) {
        if (productId == null) return
        lifecycleScope.launch {
            val info = PicRepo.getPictureApi().getWallpapaerInfoByProductId(productId.toString())
            if (info.errorCode == 0) {
                // Seven image-like wall types share PicDetailActivity; each remaining listed type
                // has its own detail activity.
                when (info.result.wallType) {
                    /*图片*/
                    WALL_TYPE_PIC, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_AVATAR, WALL_TYPE_CALL_SHOW, WALL_TYPE_CALL_SHOW_QQ, WALL_TYPE_GLOBAL_FACE -> {
                        startActivity(
                            Intent(hostContext(), PicDetailActivity::class.java).putExtra(
                                "result",
                                info.result
                            )
                        )
                    }
                    /*动态*/
                    WALL_TYPE_DYNAMIC -> {
                        startActivity(
                            Intent(hostContext(), DynamicDetailActivity::class.java).putExtra(
                                "result",
                                info.result
                            )
                        )
                    }
                    WALL_TYPE_CHARGE -> {
                        startActivity(
                            Intent(hostContext(), ChargePicDetailActivity::class.java).putExtra(
                                "result",
                                info.result
                            )
                        )
                    }
                    WALL_TYPE_PIC_TEMPLATE -> {
                        startActivity(
                            Intent(hostContext(), TemplateDetailActivity::class.java).putExtra(
                                "result",
                                info.result
                            )
                        )
                    }
                    /*拼图*/
                    WALL_TYPE_PUZZLE -> {
                        startActivity(
                            Intent(hostContext(), PuzzleDetailActivity::class.java).putExtra(
                                "result",
                                info.result
                            )
                        )
                    }
                    /*装扮 头像*/
                    WALL_TYPE_AVATAR_DIY -> {
                        startActivity(
                            Intent(hostContext(), AvatarDIYDetailActivity::class.java)
                                .putExtra("result", info.result)
                        )
                    }
                }
            }
        }
    }

    /**
     * Stretches the dialog window to full screen width and height with a transparent background,
     * so the layout's own views draw the visible card, and applies the dialog's enter and exit
     * animation style.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(arg0: Bundle?) {
        super.onActivityCreated(arg0)
        dialog?.window?.let {
            val metrics = Resources.getSystem().displayMetrics
            val params = it.attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.setWindowAnimations(R.style.splash_dialog_style)
            // setLayout repeats the width as an explicit pixel count taken from the system display
            // metrics, keeping the MATCH_PARENT height already in the attributes.
            it.setLayout(metrics.widthPixels, it.attributes.height)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DiscountDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterPayReceiver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a pending coupon in WsManager.discount there is nothing to show, so the dialog
        // closes before registering the receiver or touching any view.
        val couponBean = WsManager.discount ?: run {
            dismissAllowingStateLoss()
            return
        }

        registerPayReceiver()
        // productType 1 is described as 会员 and any other value as 内容 in the scope and price texts.
        val productDesc = if (couponBean.productType == 1) "会员" else "内容"
        showDiscountAmount(couponBean.discount)
        binding.scopeText.setText("仅限于当前${productDesc}")
        binding.goDetail.setOnClickListener {
            // productType 1 opens the member page and 5 opens the content detail through
            // jumpToSource; any other value makes the button do nothing.
            when (couponBean.productType) {
                1 -> startActivity(Intent(hostContext(), MemberActivity::class.java))
                5 -> jumpToSource(couponBean.productId)
            }
        }
        binding.originPriceText.setText("当前${productDesc}价格：${couponBean.originAmount}元")
        binding.couponPriceText.setText("优惠后价格：${couponBean.couponAmount}元")
        binding.buyNow.setText("立即捡漏 ${couponBean.couponAmount}元")
        binding.buyNow.setOnClickListener {
            // Each PayDialog callback marks paying before starting its channel, so the
            // empty-message collector below does not close this dialog in the middle of a payment.
            lifecycleScope.launch {
                payDialog = PayDialog.newInstance()
                payDialog!!.apply {
                    onWechatPay = {
                        paying = true
                        payByWechat(couponBean.productId!!, couponBean.orderTypeId!!)
                    }
                    onAlipay = {
                        paying = true
                        payByAlipay(couponBean.productId!!, couponBean.orderTypeId!!)
                    }
                }.show(childFragmentManager, "PayDialog")
            }
        }

        binding.close.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Two collectors run on the same flow: this one updates the expiry text, the one below
        // treats an empty message as the end of the offer.
        observeExpireTime()
        lifecycleScope.launch {
            WsManager.messages.collect {
                // An empty message always closes an open PayDialog, but this dialog closes here
                // only if no payment has started; a started payment closes it from its own result
                // path instead.
                if (it.isEmpty()) {
                    payDialog?.dismissAllowingStateLoss()
                    if(!paying)
                    {
                        Log.w(WsLog.tag, "收到空消息，关闭dialog")
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * Listens for the WeChat Pay result through LocalBroadcastManager, so only broadcasts sent
     * inside this app process with this action reach PayReceiver.
     */
    private fun registerPayReceiver() {
        payReceiver = PayReceiver().apply {
            val filter = IntentFilter()
            // 微信支付完成回调广播
            filter.addAction("com.welsatec.sweetfun.wechat.pay")
            LocalBroadcastManager
                .getInstance(hostContext())
                .registerReceiver(this, filter)
        }
    }

    /**
     * Called from onDestroyView, so the receiver stays registered exactly as long as the dialog's
     * view exists.
     */
    private fun unregisterPayReceiver() {
        payReceiver?.let {
            Log.d(WsLog.tag, "unregisterPayReceiver: ")
            LocalBroadcastManager.getInstance(hostContext()).unregisterReceiver(it)
        }
    }

    /**
     * Launching on lifecycleScope puts the toast on the main thread whatever thread the pay
     * callbacks call from, and skips it once the dialog is destroyed; a null text shows nothing.
     */
    fun toast(text: String?) {
        lifecycleScope.launch {
            text?.let {
                Toast.makeText(hostContext(), it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Same as toast but with the caller's duration, used for the longer payment result messages.
     */
    fun toastWithDuration(text: String?, duration: Int) {
        lifecycleScope.launch {
            text?.let {
                Toast.makeText(hostContext(), it, duration).show()
            }
        }
    }


    //微信支付
    fun payByWechat(productId: Int, orderTypeId: Int) {
        // Returns without feedback when the WeChat API object is absent and with a toast when
        // WeChat is not installed; otherwise requests a WECHAT order and, on code 0 with data,
        // stores the order, sets paySource to 0 and sends the signed request to WeChat.
        this.orderType = orderTypeId
        val iwxapi = FzApp.instance.wxApi
        if (iwxapi == null) {
            return
        }
        val flag = iwxapi.isWXAppInstalled
        if (flag) {
            val disposable =
                PayRepo.pay(productId,
                    orderTypeId,
                    FzPref.reportInfoUnionid,
                    "WECHAT"
                )
                    .subscribe(
                        { payBean: PayBean? ->
                            if (payBean != null) {
                                if (payBean.code == 0) {
                                    if (payBean.data != null) {
                                        // Stored before the SDK call so queryOrderStatus can look
                                        // this order up when the result broadcast arrives.
                                        orderId = payBean.data.orderId
                                        payChannel = "WECHAT"
                                        FzPref.isAlreadyInitiatePayment = true
                                        FzPref.unpaidType = "WECHAT"
                                        // PayReceiver acts only while paySource is 0, so this
                                        // marks the coming WeChat result as one this dialog should
                                        // handle.
                                        FzApp.instance.paySource = 0
                                        val body = payBean.data.body
                                        if (body != null) {
                                            // body is the server-built WeChat order as JSON;
                                            // getString throws JSONException if any of the seven
                                            // keys is missing.
                                            val resultObject = JSONObject(body)
                                            val appId = resultObject.getString("appid")
                                            val partnerId = resultObject.getString("partnerid")
                                            val prepayId = resultObject.getString("prepayid")
                                            val nonceStr = resultObject.getString("noncestr")
                                            val timeStamp = resultObject.getString("timestamp")
                                            val packageStr = resultObject.getString("package")
                                            val sign = resultObject.getString("sign")
                                            Log.d(
                                                WsLog.tag,
                                                "appid: $appId partnerid:$partnerId prepayid:$prepayId noncestr:$nonceStr timestamp:$timeStamp packageStr:$packageStr sign:$sign"
                                            )

                                            // Copies the server's fields into PayReq unchanged;
                                            // sendReq hands control to the WeChat app and the
                                            // outcome returns later through the broadcast.
                                            val req = PayReq()
                                            req.appId = appId
                                            req.partnerId = partnerId
                                            req.prepayId = prepayId
                                            req.nonceStr = nonceStr
                                            req.timeStamp = timeStamp
                                            req.packageValue = packageStr
                                            req.sign = sign
                                            val iwxapi = FzApp.instance.wxApi
                                            if (iwxapi != null) {
                                                iwxapi.sendReq(req)
                                            }
                                        }
                                    }
                                } else {
                                    // A nonzero code ends the attempt: paying is cleared so an
                                    // empty message can close the dialog again.
                                    paying = false
                                    toast("微信支付异常: ${payBean.code}")
                                }
                            }
                        }
                    ) { throwable: Throwable ->
                        paying = false
                        Log.d(
                            WsLog.tag,
                            "微信支付接口调用失败: ${throwable.message}"
                        )
                    }
            addDisposable(disposable)
        } else {
            toast("请先安装微信客户端")
        }
    }

    //支付宝支付
    fun payByAlipay(productId: Int, orderTypeId: Int) {
        // Checks that Alipay is installed, requests an ALIPAY order, stores its id and channel,
        // then runs the returned order string through the Alipay SDK.
        this.orderType = orderTypeId
        if (!AppUtils.isAlipayInstalled(hostContext())) {
            toast("请先安装支付宝")
            return
        }
        val disposable =
            PayRepo.pay(productId, orderTypeId, FzPref.reportInfoUnionid, "ALIPAY")
                .subscribe(
                    { payBean: PayBean? ->
                        if (payBean != null) {
                            if (payBean.code == 0) {
                                if (payBean.data != null) {
                                    orderId = payBean.data.orderId
                                    payChannel = "ALIPAY"
                                    FzPref.isAlreadyInitiatePayment = true
                                    FzPref.unpaidType = "ALIPAY"
                                    val body = payBean.data.body
                                    if (body != null) {
                                        // PayTask.payV2 blocks until the Alipay flow returns, so
                                        // it runs on a new thread and its result map goes back
                                        // through handler under messageWhat.
                                        val payRunnable = Runnable { // 构造PayTask 对象
                                            val alipay = PayTask(hostActivity())
                                            // 调用支付接口，获取支付结果
                                            val result = alipay.payV2(body, true)
                                            val msg = Message()
                                            msg.what = messageWhat
                                            msg.obj = result
                                            handler.sendMessage(msg)
                                        }
                                        val payThread = Thread(payRunnable)
                                        payThread.start()
                                    }
                                }
                            } else {
                                // As on the WeChat path, clearing paying lets an empty message
                                // close the dialog again after a rejected order.
                                paying = false
                                toast("支付宝支付异常: ${payBean.code}")
                            }
                        }
                    }
                ) { throwable: Throwable ->
                    paying = false
                    Log.d(
                        WsLog.tag,
                        "支付宝支付接口调用失败: ${throwable.message}"
                    )
                }
        addDisposable(disposable)
    }

    /**
     * Handles the WeChat Pay result broadcast registered by registerPayReceiver.
     */
    inner class PayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(WsLog.tag, "action: " + intent + ".action")
            if (TextUtils.equals(intent.action, "com.welsatec.sweetfun.wechat.pay")) {
                // Results are ignored unless paySource is still 0, the value payByWechat sets
                // before sending its request.
                if (FzApp.instance.paySource != 0) {
                    return
                }
                // A missing errCode defaults to 100 and so falls into the else branch.
                val code = intent.getIntExtra("errCode", 100)
                // 0 follows the same success sequence as the Alipay handler; -1 and -2 are
                // reported as error and cancel, and every code other than 0 dismisses the dialog
                // at once.
                when (code) {
                    0 -> {
                        FzPref.unpaidType = ""
                        toastWithDuration("支付成功", Toast.LENGTH_LONG)
                        queryOrderStatus(object: OrderStatusListener {
                            override fun onOrderConfirmed() {
                                dismissAllowingStateLoss()
                                WsManager.job?.cancel()
                                GlobalScope.launch {
                                    WsManager.messages.emit("")
                                }
                                getViewModel().paySuccess.value = true
                            }
                        })
                    }
                    -1 -> {
                        dismissAllowingStateLoss()
                        toastWithDuration("支付异常", Toast.LENGTH_LONG)
                    }
                    -2 -> {
                        dismissAllowingStateLoss()
                        toastWithDuration("取消支付", Toast.LENGTH_LONG)
                    }
                    else -> {
                        dismissAllowingStateLoss()
                        toastWithDuration("支付异常", Toast.LENGTH_LONG)
                    }
                }
            }
        }
    }
}
