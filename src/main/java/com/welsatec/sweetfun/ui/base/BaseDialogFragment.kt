package com.welsatec.sweetfun.ui.base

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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.tracking.MobEventTracker
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.http.bean.PayEvent
import com.welsatec.sweetfun.utils.AppUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

abstract class BaseDialogFragment : DialogFragment() {

    var logTag = this.javaClass.simpleName

    private var disposables: CompositeDisposable? = null

    lateinit var mContext: Context
    lateinit var mActivity: Activity

    private var onPaySuccess: (()->Unit)? = null

    var payType:String? = null
    var orderId:String? = null

    private var payReceiver:PayReceiver? = null

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
        //显示banner
        FzApp.instance.isBannerShown = true
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        //隐藏banner
        FzApp.instance.isBannerShown = false
    }

    private var observerAdded = false

    val lifecycleObserver = LifecycleEventObserver { source, event ->
        when(event){
            Lifecycle.Event.ON_CREATE -> registerPayReceiver()
            Lifecycle.Event.ON_DESTROY -> unregisterPayReceiver()
            else -> {}
        } }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = context as Activity
    }

    //宿主的context与activity(onAttach之后可用)
    fun hostContext(): Context = mContext

    fun hostActivity(): Activity = mActivity

    //创建后初始化订阅容器
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposables = CompositeDisposable()
    }

    //销毁时释放资源
    override fun onDestroy() {
        super.onDestroy()
        disposables?.dispose()
    }


    private fun registerPayReceiver(){
        payReceiver = PayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.wechat.pay")
        LocalBroadcastManager.getInstance(mContext).registerReceiver(payReceiver!!, intentFilter)
    }

    private fun unregisterPayReceiver(){
        payReceiver?.let { LocalBroadcastManager.getInstance(mContext).unregisterReceiver(it) }
    }

    inner class PayReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(logTag,"action: $intent.action")
            lifecycleScope.launch {
                when(intent.action){
                    "com.welsatec.sweetfun.wechat.pay"->{
                        val intentOrderId = intent.getStringExtra("orderId")
                        if(intentOrderId == orderId){
                            val errCode = intent.getIntExtra("errCode",100)
                            when(errCode){
                                0->{
                                    FzPref.unpaidType = ""
                                    toast("支付成功",Toast.LENGTH_LONG)
                                    MobEventTracker.trackPaySucc(mContext)
                                    getOrderStatus0 {
                                        fetchUserInfo()
                                        onPaySuccess?.let { it() }
                                        onPaySuccess = null
                                        sendPayNotification()
                                    }
                                    delay(2000)//两秒后再刷新一遍信息
                                    fetchUserInfo()
                                }
                                -1->{
                                    toast("支付异常",Toast.LENGTH_LONG)
                                    MobEventTracker.trackPayFail(mContext)
                                }
                                -2->{ //取消支付 上报服务器
                                    reportPayStatus()
                                    toast("取消支付",Toast.LENGTH_LONG)
                                    MobEventTracker.trackPayFail(mContext)
                                }
                                else->{
                                    toast("支付异常",Toast.LENGTH_LONG)
                                    MobEventTracker.trackPayFail(mContext)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //获取用户详细信息
    fun fetchUserInfo(){
        val disposable = UserRepo.getUserInfo()
            .subscribe({
                it?.result?.let {
                    val jsonResult = Gson().toJson(it)
                    FzPref.userInfo = jsonResult
                    Log.d(logTag,"jsonResult: $jsonResult")
                }
            },{
                Log.d(logTag,"获取用户信息失败: ${it.message}")
            })
        addDisposable(disposable)
    }

    //支付方式上报
    fun reportPayStatus(){
        if(!TextUtils.isEmpty(payType)){
            val disposable = PayRepo.reportPayStatus(FzPref.reportInfoUnionid, payType!!, orderId!!)
                .subscribe({
                    if(it.code == 0){
                        Log.d(logTag,"reportPayStatus: 上报成功")
                    }else{
                        Log.d(logTag,"reportPayStatus: 上报失败")
                    }
                },{
                    Log.d(logTag,"reportPayStatus: 上报失败")
                })
            addDisposable(disposable)
        }
    }

    //发送支付成功的消息
    fun sendPayNotification(){
        Log.d(logTag, "sendPayNotification 发送支付成功通知: ")
        EventBus.getDefault().post(PayEvent())
    }

    fun toast(msg:String?){
        lifecycleScope.launch {
            msg?.let { Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show() }
        }
    }

    fun toast(msg:String?, duration:Int){
        lifecycleScope.launch {
            msg?.let { Toast.makeText(mContext, msg, duration).show() }
        }
    }

    //微信支付
    fun payWechat(productId: Int, count: Int, onPaySuc: (() -> Unit)) {

        if(!observerAdded){
            lifecycle.addObserver(lifecycleObserver)
            observerAdded = true
        }
        //保存回调
        this.onPaySuccess = onPaySuc

        //检查微信是否安装
        if(FzApp.instance.wxApi?.isWXAppInstalled != true){
            toast("请先安装微信客户端")
            return
        }

        val disposable = PayRepo
            .pay(productId, count, FzPref.reportInfoUnionid, "WECHAT")
            .subscribe({
            it?.let { response ->
                if(response.code == 0){
                    response.data?.let {
                        //设置已发起过支付
                        FzPref.alreadyInitiatePayment = true
                        //orderId
                        orderId = it.orderId
                        //微信支付方式
                        payType = "WECHAT"
                        //支付方式保存到未支付缓存中
                        FzPref.unpaidType = payType
                        //支付参数
                        it.body?.let { body ->
                            val jsonObj = JSONObject(body)
                            val appId = jsonObj.getString("appid")
                            val partnerId = jsonObj.getString("partnerid")
                            val prepayId = jsonObj.getString("prepayid")
                            val nonceStr = jsonObj.getString("noncestr")
                            val timeStamp = jsonObj.getString("timestamp")
                            val packageStr = jsonObj.getString("package")
                            val sign = jsonObj.getString("sign")

                            Log.d(logTag,"appid: $appId partnerid:$partnerId prepayid:$prepayId noncestr:$nonceStr timestamp:$timeStamp packageStr:$packageStr sign:$sign")

                            val payReq = PayReq()
                            payReq.appId = appId
                            payReq.partnerId = partnerId
                            payReq.prepayId = prepayId
                            payReq.nonceStr = nonceStr
                            payReq.timeStamp = timeStamp
                            payReq.packageValue = packageStr
                            payReq.sign = sign
                            payReq.extData = orderId
                            //调用支付SDK的支付方法
                            FzApp.instance.wxApi?.sendReq(payReq)
                        }
                    }
                }else{
                    toast("微信支付异常: ${response.code}")
                }
            }
        },{
            Log.d(logTag,"微信支付接口调用失败: ${it.message}")
        })
        addDisposable(disposable)
    }

    //支付宝支付
    fun alipay2(productId: Int, count: Int, onPaySuc: (() -> Unit)){
        //检查支付宝是否安装
        if(!AppUtils.isAlipayInstalled(mContext)){
            toast("请先安装支付宝")
            return
        }
        val disposable = PayRepo.pay(productId, count, FzPref.reportInfoUnionid, "ALIPAY")
            .subscribe({
                if (it != null) {
                    //请求成功
                    if (it.code == 0) {
                        //成功
                        if(it.data != null){
                            //设置已发起过支付
                            FzPref.alreadyInitiatePayment = true
                            orderId = it.data?.orderId
                            //支付宝支付方式
                            payType = "ALIPAY"
                            //支付方式保存到未支付缓存中
                            FzPref.unpaidType = payType
                            //支付参数
                            if(it.data?.body != null){
                                lifecycleScope.launch {
                                    val payResult = withContext(Dispatchers.IO) {
                                        val alipay = PayTask(activity)
                                        //调用支付接口，获取支付结果
                                        alipay.payV2(it.data?.body, true)
                                    }
                                    val result = AlipayResult(payResult)
                                    val resultInfo = result.result // 同步返回需要验证的信息
                                    val resultStatus = result.resultStatus
                                    //判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                                    when(resultStatus) {
                                        "9000"->{
                                            //支付成功
                                            FzPref.unpaidType = ""
                                            toast("支付成功")
                                            MobEventTracker.trackPaySucc(mContext)
                                            getOrderStatus0 {
                                                fetchUserInfo()
                                                onPaySuc()
                                                sendPayNotification()
                                            }
                                            delay(2000)//两秒后再刷新一遍信息
                                            fetchUserInfo()
                                        }
                                        //取消支付 上报服务器
                                        "6001"->{
                                            toast("支付失败")
                                            MobEventTracker.trackPayFail(mContext)
                                            reportPayStatus()
                                        }
                                        else->{
                                            toast("支付失败")
                                            MobEventTracker.trackPayFail(mContext)
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        toast("支付宝支付异常: ${it.code}")
                    }
                }
            },{
                Log.d(logTag,"支付宝支付接口调用失败: ${it.message}")
            })
        addDisposable(disposable)
    }

    //获取订单状态
    fun getOrderStatus0(onPaySuccess: (() -> Unit)? = null){
        if(!TextUtils.isEmpty(payType)){
            val disposable = PayRepo.getOrderStatus(FzPref.reportInfoUnionid, payType!!, orderId!!)
                .subscribe({
                    if(it.code == 0){
                        it.data?.let {
                            if(it.status) Log.d(logTag,"订单支付成功: ")
                            else Log.d(logTag,"订单支付失败: ")
                        }
                    }else Log.d(logTag,"获取订单状态失败 错误码: ${it.code}")
                    onPaySuccess?.let { it() }
                },{
                    Log.d(logTag,"获取订单状态接口异常: ")
                })
            addDisposable(disposable)
        }
    }

    fun addDisposable(disposable: Disposable){
        disposables?.add(disposable)
    }

}
