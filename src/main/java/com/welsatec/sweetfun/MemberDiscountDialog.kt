/*
 * A full-screen, non-cancelable dialog that shows a coupon offer taken from WsManager.discount and
 * sells it through WeChat Pay or Alipay. Tapping tvBuy opens LoginActivity when the stored user
 * has userType 0, and otherwise opens PayDialog, whose chosen channel calls PayRepo.pay and passes
 * the returned order body to that channel's SDK. WeChat results come back as a local broadcast to
 * PayReceiver, and Alipay results as a message from a worker thread to mHandler. On success both
 * paths refresh user info and query the order status, then close the dialog, cancel WsManager.job
 * and emit an empty string on WsManager.messages. Any empty message on that flow closes this
 * dialog unless a payment is under way.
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
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.ui.setDebouncedClickListener
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.http.bean.DiscountBean
import com.welsatec.sweetfun.http.bean.OrderStatusBean
import com.welsatec.sweetfun.http.bean.PayBean
import com.welsatec.sweetfun.http.bean.UserInfoBean
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.ui.user.LoginActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import app.push.WsManager
import app.push.WsLog
import databinding.DialogMemberDiscountBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.welsatec.sweetfun.ui.dialog.PayDialog

/**
 * Built through newInstance; the view reads WsManager state, so the offer shown is whatever
 * WsManager holds when the view is created.
 */
class MemberDiscountDialog : BaseDialogFragment() {
    private lateinit var binding: DialogMemberDiscountBinding

    private var payDialog: PayDialog?=null
    /**
     * Set from the orderTypeId passed to either pay method before the channel check runs.
     */
    private var orderType=1
    /**
     * Filled from the pay response; fetchOrderStatus force-unwraps it, so it must be set before an
     * order status query.
     */
    private  var orderId: String?=null
    /**
     * Holds "ALIPAY" or "WECHAT", set together with orderId; while it is null or empty,
     * fetchOrderStatus does nothing.
     */
    private var payChannel:String?=null
    /**
     * Becomes true when a channel is picked in PayDialog and goes back to false only when the pay
     * call fails or returns a non-zero code; while true, an empty flow message closes PayDialog
     * but not this dialog.
     */
    private var paying=false
    /**
     * Shows each value from WsManager.messages as the expiry text for as long as the fragment's
     * lifecycleScope lives, including the empty string sent after a payment.
     */
    private fun buildExpireTime() {
        lifecycleScope.launch {
            WsManager.messages.collect{ remainMs->
                binding.tvExpireTime.text=remainMs
            }
        }

    }

    private fun dismissSelf() {
        dismissAllowingStateLoss()
    }



    /**
     * Fetches the current user and stores it through saveUserInfo; failures are swallowed and the
     * stored info stays as it was.
     */
    private fun refreshUserInfo() {
        val disposable = UserRepo.getUserInfo().subscribe({
            saveUserInfo(it)
        }, {
            ignoreError(it)
        })
        addDisposable(disposable)
    }

    /**
     * Only the result part is stored, as JSON, which onPurchaseRequested later parses back as
     * UserInfoResult; a null bean or result leaves FzPref.userInfo unchanged.
     */
    private fun saveUserInfo(userInfoBean: UserInfoBean?) {
        val result = userInfoBean?.result
        if (result != null) {
            val toJson = Gson().toJson(result)
            FzPref.userInfo = toJson
        }
    }

    private fun ignoreError(it: Throwable) {}

    /**
     * The action added here must match the action string checked in PayReceiver;
     * LocalBroadcastManager delivers only broadcasts sent inside this process.
     */
    private fun registerPayReceiver() {
        payReceiver= PayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.wechat.pay")
        val localBroadcastManager = LocalBroadcastManager.getInstance(hostContext())
        localBroadcastManager.registerReceiver(payReceiver!!,intentFilter)
    }

    inner class PayReceiver:BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            Log.d(WsLog.tag,"action: ${intent.action}")
            when (intent.action) {
                "com.welsatec.sweetfun.wechat.pay"->{
                    // Only paySource 0 is handled, which payWithWechat sets just before sending
                    // the request; other values are ignored.
                    if(FzApp.instance.paySource==0) {
                        // A missing extra gives 100, which matches none of the named SDK codes and
                        // so ends in the else branch.
                        val intExtra = intent.getIntExtra("errCode", 100)
                        when (intExtra) {
                            // User info is refreshed once now and again after the order status
                            // call answers.
                            BaseResp.ErrCode.ERR_OK->{
                                FzPref.unpaidType = ""
                                toast("支付成功",Toast.LENGTH_LONG)
                                refreshUserInfo()
                                // The listener runs after any order status response, whatever its
                                // code or status, but not when the request itself errors.
                                fetchOrderStatus(object:OrderStatusListener{
                                    override fun orderStatusSucc() {
                                        refreshUserInfo()
                                        dismissAllowingStateLoss()
                                        WsManager.job?.cancel()
                                        Log.d(WsLog.tag,"分享流发送空值，通知界面关闭优惠券按钮: ")
                                        // GlobalScope is used because dismissAllowingStateLoss
                                        // above ends this fragment's lifecycleScope; the empty
                                        // value is what the collector in onViewCreated treats as
                                        // the close signal.
                                        GlobalScope.launch {
                                            WsManager.messages.emit("")
                                        }
                                    }
                                })
                            }
                            BaseResp.ErrCode.ERR_COMM->{
                                dismissAllowingStateLoss()
                                toast("支付异常",Toast.LENGTH_LONG)
                            }
                            BaseResp.ErrCode.ERR_USER_CANCEL->{
                                dismissAllowingStateLoss()
                                toast("取消支付",Toast.LENGTH_LONG)
                            }
                            else-> {
                                dismissAllowingStateLoss()
                                toast("支付异常",Toast.LENGTH_LONG)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Created in registerPayReceiver and kept after unregistering, so the null check in
     * unregisterPayReceiver only guards against a receiver that was never registered.
     */
    private var payReceiver: PayReceiver?=null


    private fun unregisterPayReceiver() {
        if(payReceiver!=null) {
            Log.d(WsLog.tag,"unregisterPayReceiver: ")
            val localBroadcastManager = LocalBroadcastManager.getInstance(hostContext())
            localBroadcastManager.unregisterReceiver(payReceiver!!)
        }
    }

    /**
     * Each PayDialog callback sets paying before starting the request, so an empty flow message
     * that arrives in the meantime does not close this dialog.
     */
    private fun showPayDialog(discountData: DiscountBean) {
        lifecycleScope.launch {
            this@MemberDiscountDialog.payDialog = PayDialog.newInstance()
            val payDialog = this@MemberDiscountDialog.payDialog!!
            payDialog.onWechatPay = {
                paying=true
                payWithWechat(discountData.productId, discountData.orderTypeId, discountData.orderNo)
            }
            payDialog.onAlipay = {
                paying=true
                payWithAlipay(discountData.productId, discountData.orderTypeId, discountData.orderNo)
            }
            payDialog.show(childFragmentManager, "PayDialog")
        }
    }


    /**
     * Callback that fetchOrderStatus uses to hand control back once the status response arrives.
     */
    interface OrderStatusListener{
        fun orderStatusSucc()
    }
    /**
     * Tags the Alipay result messages sent from the worker thread in payWithAlipay.
     */
    private  val messageWhat=1
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment, and
     * handleMessage runs on that thread.
     */
    private val mHandler= object:Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                messageWhat->{
                    // The object is the result map that PayTask.payV2 returned on the worker
                    // thread.
                    val map= msg.obj as Map<String, String>
                    val alipayResult= AlipayResult(map)
                    val resultStatus=alipayResult.result
                    // Alipay status "9000" is success; every other status, cancel included, takes
                    // the failure branch and closes the dialog.
                    if(alipayResult.resultStatus == "9000"){
                        Log.d(WsLog.tag,"支付宝支付成功: ")
                        FzPref.unpaidType = ""
                        toast("支付成功",Toast.LENGTH_LONG)
                        refreshUserInfo()
                        fetchOrderStatus(object:OrderStatusListener{
                            override fun orderStatusSucc() {
                                refreshUserInfo()
                                dismissAllowingStateLoss()
                                WsManager.job?.cancel()
                                Log.d(WsLog.tag,"分享流发送空值，通知界面关闭优惠券按钮: ")
                                GlobalScope.launch {
                                    WsManager.messages.emit("")
                                }
                            }
                        })
                    }else{
                        dismissAllowingStateLoss()
                        toast("支付失败")
                    }
                }
            }
        }
    }
    /**
     * An Alipay SDK check runs first, and then the backend creates the order; on success the order
     * body is passed to PayTask on a new thread.
     */
    fun payWithAlipay(productId: Int, orderTypeId: Int, orderNo: String) {
        orderType=orderTypeId
        val alipayInstalled = AppUtils.isAlipayInstalled(hostContext())
        if(!alipayInstalled){
            toast("请先安装支付宝")
            return
        }
        // Called with the same arguments as the WeChat path, apart from payChannel.
        val observable = PayRepo.pay(
            productId = productId,
            orderTypeId = orderTypeId,
            mobile = FzPref.reportInfoUnionid,
            payChannel = "ALIPAY",
            orderNo = orderNo
        )
        val disposable = observable.subscribe({ payBean:PayBean->
            if(payBean!=null) {
                if (payBean.code == 0) {
                    val data = payBean.data
                    if (data != null) {
                        // Order id, channel and the unpaid markers are saved before the SDK opens,
                        // so fetchOrderStatus and other screens can see the pending order.
                        orderId=data.orderId
                        payChannel="ALIPAY"
                        FzPref.isAlreadyInitiatePayment = true
                        FzPref.unpaidType = "ALIPAY"
                        val orderInfo = data.body
                        if (orderInfo != null) {
                            // PayTask blocks, so it runs off the main thread and reports back via mHandler
                            val runnable = Runnable {
                                // PayTask is tied to the host activity captured when the thread
                                // runs; payV2 with true shows the SDK's loading UI.
                                val alipay = PayTask(hostActivity())
                                val result = alipay.payV2(orderInfo, true)
                                val message = Message()
                                message.what = messageWhat
                                message.obj = result
                                mHandler.sendMessage(message)
                            }
                            val thread = Thread(runnable)
                            thread.start()
                        }
                    }
                }else{
                    paying=false
                    toast("支付宝支付异常: "+payBean.code)
                }
            }
        }, { e: Throwable ->
            paying=false
            Log.d(WsLog.tag, "支付宝支付接口调用失败: " + e.message)
        })
        addDisposable(disposable)
    }
    /**
     * When FzApp.instance.wxApi is null, nothing is sent and no toast appears.
     */
    fun payWithWechat(productId: Int, orderTypeId: Int, orderNo: String){
        orderType=orderTypeId
        val wxApi = FzApp.instance.wxApi
        if(wxApi!=null) {
            val wechatInstalled = wxApi!!.isWXAppInstalled
            if (!wechatInstalled) {
                toast("请先安装微信客户端")
                return
            }
            val observable = PayRepo.pay(
                productId = productId,
                orderTypeId = orderTypeId,
                mobile = FzPref.reportInfoUnionid,
                payChannel = "WECHAT",
                orderNo = orderNo
            )
            val disposable = observable.subscribe({ payBean: PayBean ->
                if(payBean!=null) {
                    if (payBean.code == 0) {
                        val data = payBean.data
                        if (data != null) {
                            orderId = data.orderId
                            payChannel = "WECHAT"
                            FzPref.isAlreadyInitiatePayment = true
                            FzPref.unpaidType = "WECHAT"
                            // Marks the payment as started here, so PayReceiver handles the result
                            // broadcast.
                            FzApp.instance.paySource = 0
                            val body = data.body
                            if (body != null) {
                                // The body is a JSON object holding the signed WeChat request
                                // fields; getString throws if any key is missing.
                                val json = JSONObject(body)
                                val appid = json.getString("appid")
                                val partnerid = json.getString("partnerid")
                                val prepayid = json.getString("prepayid")
                                val noncestr = json.getString("noncestr")
                                val timestamp = json.getString("timestamp")
                                val packageStr = json.getString("package")
                                val sign = json.getString("sign")
                                Log.d(
                                    WsLog.tag,
                                    "appid: $appid partnerid:$partnerid prepayid:$prepayid noncestr:$noncestr timestamp:$timestamp packageStr:$packageStr sign:${sign}"
                                )
                                // Field names are copied one to one; sendReq hands the request to
                                // the WeChat app, and the result comes back later as the broadcast
                                // handled by PayReceiver.
                                val payReq = PayReq()
                                payReq.appId = appid
                                payReq.partnerId = partnerid
                                payReq.prepayId = prepayid
                                payReq.nonceStr = noncestr
                                payReq.timeStamp = timestamp
                                payReq.packageValue = packageStr
                                payReq.sign = sign
                                FzApp.instance.wxApi?.sendReq(payReq)
                            }
                        }
                    } else {
                        paying=false
                        toast("微信支付异常: "+payBean.code)
                    }
                }
            }, { e: Throwable ->
                paying=false
                Log.d(WsLog.tag, "微信支付接口调用失败: " + e.message)
            })
            addDisposable(disposable)
        }
    }
    /**
     * Sets up the window: centered and transparent, with the width set to the system display width
     * in pixels and the height set to MATCH_PARENT through setLayout.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val dm = Resources.getSystem().displayMetrics
                val attributes = window.attributes
                attributes.gravity = Gravity.CENTER
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = attributes
                window.setWindowAnimations(R.style.splash_dialog_style)
                // Resources.getSystem() gives the metrics of the whole display, not the app's
                // configuration, so the width is the full screen width.
                window.setLayout(dm.widthPixels, window.attributes.height)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must be inflated here, since every later method reaches views through it.
        binding = DialogMemberDiscountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The receiver is registered before the discount check, so it is also registered when the
        // dialog closes at once; onDestroyView unregisters it.
        registerPayReceiver()
        // ivClose does not close at once: it asks for confirmation through handleBuyClick.
        binding.ivClose.setOnClickListener {
            handleBuyClick()
        }
        val discountData = WsManager.discount
        // Without a current discount there is nothing to show, so the dialog closes at once.
        if (discountData == null) {
            dismissAllowingStateLoss()
            return
        }
        binding.tvCouponAmount.text=discountData.couponAmount
        // The debounced listener stops rapid taps from opening several PayDialogs.
        binding.tvBuy.setDebouncedClickListener {
            onPurchaseRequested(discountData)
        }
        buildExpireTime()
        lifecycleScope.launch {
            // A second collector on the same flow: an empty value means the offer is over, so
            // PayDialog is always closed, and this dialog is closed only when no payment is in
            // progress.
            WsManager.messages.collect{
                if (it.isEmpty() ) {
                    payDialog?.dismissAllowingStateLoss()
                    if(!paying) {
                        Log.w(WsLog.tag, "收到空消息，关闭dialog")
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * Parses the stored user JSON; a userType of 0 sends the user to LoginActivity instead of
     * showing payment options.
     */
    fun onPurchaseRequested(discountData:DiscountBean) {
        val userInfoBean = Gson().fromJson(FzPref.userInfo, UserInfoResult::class.java)
        if(userInfoBean.userType==0){
            startActivity(Intent(hostActivity(),LoginActivity::class.java))
        }else{
            showPayDialog(discountData)
        }
    }

    /**
     * Asks the backend about the last order; the status is only logged, and the listener runs on
     * any response, so callers close the dialog even if the order is reported unpaid.
     */
    fun fetchOrderStatus(orderStatusListener:OrderStatusListener) {
        if(!TextUtils.isEmpty(payChannel)) {
            val observable = PayRepo.getOrderStatus(
                mobile = FzPref.reportInfoUnionid,
                payChannel = payChannel!!,
                orderId = orderId!!
            )
            val disposable = observable.subscribe({ orderStatusBean: OrderStatusBean ->
                if (orderStatusBean.code == 0) {
                    val data = orderStatusBean.data
                    if (data!= null) {
                        if(data.status){
                            Log.d(WsLog.tag,"订单支付成功: ")
                        }else{
                            Log.d(WsLog.tag,"订单支付失败: ")
                        }
                    }
                } else {
                    Log.d(WsLog.tag, "获取订单状态失败 错误码: ${orderStatusBean.code}")
                }
                orderStatusListener.orderStatusSucc()
            }, {e ->
                Log.d(WsLog.tag, "获取订单状态接口异常: ")
            })
            addDisposable(disposable)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here matches registerPayReceiver in onViewCreated, so the broadcast
        // receiver lives exactly as long as the view.
        unregisterPayReceiver()
    }

    /**
     * Posted through lifecycleScope so that calls from RxJava callbacks show the toast on the main
     * dispatcher; a null message is dropped.
     */
    fun toast(msg:String?){
        lifecycleScope.launch {
            if (msg != null) {
                Toast.makeText(hostContext(),msg,Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Same as the one-argument toast, but with a caller-chosen duration such as Toast.LENGTH_LONG.
     */
    fun toast(msg:String?,duration:Int){
        lifecycleScope.launch {
            if (msg != null) {
                Toast.makeText(hostContext(),msg,duration).show()
            }
        }
    }

    /**
     * Opens ConfirmDialog in the child fragment manager; only its confirm callback closes this
     * dialog.
     */
    private fun handleBuyClick() {
        val confirmDialog = ConfirmDialog.newInstance()
        confirmDialog.onConfirm={
            dismissSelf()
        }
        confirmDialog.show(childFragmentManager, "confirm")
    }

    companion object {
        fun newInstance(): MemberDiscountDialog {
            //参数非空，提供一个Bundle给DialogFragment
            val memberDiscountDialog = MemberDiscountDialog()
            // The dialog cannot be closed with back or an outside tap; it closes only through the
            // code paths in this class.
            memberDiscountDialog.isCancelable = false
            memberDiscountDialog.arguments = Bundle()
            return memberDiscountDialog
        }
    }
}
