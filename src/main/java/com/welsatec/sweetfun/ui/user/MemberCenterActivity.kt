/*
 * Shows a member center screen with the user's profile header, a list of sale products, and
 * checkout through WeChat Pay or Alipay. A price tap goes through handleGoodsClick to a PayDialog,
 * then to wechatPay or alipayPay. Those ask PayRepo.pay to create an order and hand its body to
 * the payment SDK. Alipay's result comes back on payHandler on the main thread, while WeChat's
 * arrives as a local broadcast handled by PayResultReceiver. Either success reloads user info at
 * once, then again after 2000 ms together with the products. The receiver lives from onCreate to
 * onDestroy, and every network subscription is passed to addRequest.
 */
package com.welsatec.sweetfun.ui.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.http.bean.ProductsResult
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.VipTipDialog
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.getCachedUserInfo
import com.welsatec.sweetfun.widget.view.EmptyView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.welsatec.sweetfun.ui.dialog.PayDialog
import org.json.JSONObject
import com.bumptech.glide.Glide
import app.tracking.MobEventTracker
import app.tracking.loadResource
import app.tracking.loadUrl
import app.tracking.DebouncedClickListener
import app.tracking.ScreenUtils
import databinding.ActivityMemberCenterBinding

class MemberCenterActivity : BaseActivity() {
    /**
     * Inflated on first access, so every binding call in this class, including those in onCreate,
     * works on the same view tree.
     */
    override val binding: ActivityMemberCenterBinding by lazy {
        ActivityMemberCenterBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Created in onCreate; it stays null until then, which is why later calls use safe access.
     */
    private var saleListAdapter: SaleListAdapter? = null
    private var emptyView: EmptyView? = null
    /**
     * Held so onDestroy can unregister the same instance that registerPayReceiver registered.
     */
    private var payResultReceiver: PayResultReceiver? = null

    /**
     * Tags messages that carry an Alipay result; alipayPay is the only sender that uses it.
     */
    private val payResultCode = 1
    /**
     * A Handler built without a Looper binds to the thread that constructs it, here the activity's
     * main thread. This lets the Alipay worker thread hand its result to code that touches views.
     */
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: android.os.Message) {
            super.handleMessage(msg)
            if (msg.what == payResultCode) {
                @Suppress("UNCHECKED_CAST")
                val map = msg.obj as Map<String, String>
                val result = AlipayResult(map)
                result.result
                // Only the status "9000" takes the success branch; every other status is reported
                // as a failure.
                if (result.resultStatus == "9000") {
                    // 支付宝支付成功
                    Log.d(TAG, "支付宝支付成功: ")
                    // Clears the marker that alipayPay set to "ALIPAY" before the payment started.
                    FzPref.unpaidType = ""
                    toast("支付成功", Toast.LENGTH_LONG)
                    MobEventTracker.trackPaySucc(this@MemberCenterActivity)
                    loadUserInfo()
                    // The second refresh, 2000 ms later, also reloads products so their bought
                    // badges and membership state catch up with the server.
                    postDelayed({ refreshAfterPaySuccess() }, 2000)
                } else {
                    // 支付宝支付失败
                    toast("支付失败")
                    MobEventTracker.trackPayFail(this@MemberCenterActivity)
                }
            }
        }

        private fun refreshAfterPaySuccess() {
            Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
            loadUserInfo()
            loadProducts()
        }
    }

    override fun isDarkStatus(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posting defers the resize until the header has been attached and has layout params to
        // update.
        binding.headerView.post {
            adjustHeaderHeight()
        }
        // Registered before any payment can start, so a WeChat result sent while this screen
        // exists is not missed.
        registerPayReceiver()

        // Shows the cached profile right away; onResume then replaces it with fresh data from the
        // server.
        getCachedUserInfo()?.let {
            bindUserInfo(it)
        }

        binding.backView.setOnClickListener {
            finish()
        }

        // Avatar and nickname taps act only for a guest (userType 0); for a logged-in user they do
        // nothing.
        binding.avatarView.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                val userInfo = getCachedUserInfo() ?: return
                if (userInfo.userType == 0) {
                    MobEventTracker.logEvent(this@MemberCenterActivity, false, "member_center_login")
                    goToLoginIfNeeded()
                }
            }
        })

        binding.nicknameView.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                val userInfo = getCachedUserInfo() ?: return
                if (userInfo.userType == 0) {
                    MobEventTracker.logEvent(this@MemberCenterActivity, false, "member_center_login")
                    goToLoginIfNeeded()
                }
            }
        })

        binding.orderHistoryView.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(this@MemberCenterActivity, false, "member_center_buy_history")
                startActivity(Intent(this@MemberCenterActivity, OrderActivity::class.java))
            }
        })

        binding.huddleView.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(this@MemberCenterActivity, false, "member_go_huddle_app_center")
                startActivity(Intent(this@MemberCenterActivity, PilipalaActivity::class.java))
            }
        })

        binding.activitiesView.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(this@MemberCenterActivity, false, "member_go_activities_center")
                startActivity(Intent(this@MemberCenterActivity, ActivitiesCenterActivity::class.java))
            }
        })

        // This single view serves all three empty outcomes in loadProducts: missing data, a
        // non-zero code and a request error.
        emptyView = EmptyView(this).apply {
            setErrorText("暂无特价商品")
        }
        binding.productListView.layoutManager = LinearLayoutManager(this)
        saleListAdapter = SaleListAdapter(R.layout.item_sale_list).apply {
            // Registering these two ids is what makes the item child click listener below fire for
            // the price labels.
            addChildClickViewIds(R.id.tv_passerby_price, R.id.tv_vip_price)
        }
        binding.productListView.adapter = saleListAdapter
        saleListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ProductsResult
            when (view.id) {
                R.id.tv_vip_price -> {
                    MobEventTracker.logEvent(view.context, false, "sale_member_price_click")
                    handleGoodsClick(view.context, true, data)
                }
                R.id.tv_passerby_price -> {
                    MobEventTracker.logEvent(view.context, false, "sale_non_member_price_click")
                    handleGoodsClick(view.context, false, data)
                }
            }
        }

        // Products load here and after a successful payment, while user info also reloads on every
        // onResume.
        loadProducts()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterPayReceiver()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the front, for example after login or after coming
        // back from the WeChat app.
        loadUserInfo()
    }

    private fun adjustHeaderHeight() {
        binding.headerView.updateLayoutParams {
            // The header is sized to the status bar height, so it acts as a spacer above the
            // content.
            height = ScreenUtils.getStatusBarHeight(this@MemberCenterActivity)
        }
    }

    /**
     * 商品点击处理
     */
    private fun handleGoodsClick(context: Context,
                                 isMember: Boolean,
                                 data: ProductsResult) {
        // With no cached user a tap does nothing.
        val user = getCachedUserInfo() ?: return
        // A guest is sent to login whichever price was tapped.
        if (user.userType == 0) {
            // 跳登录
            startActivity(Intent(context, LoginActivity::class.java))
            return
        }
        // Member price with a member user opens the goods payment. Member price with a non-member
        // opens VipTipDialog, whose openVip callback offers the membership purchase. The
        // non-member price opens the goods payment for any logged-in user.
        if (isMember) {
            if (user.isMember) {
                // 弹出支付弹窗
                showGoodsPayDialog(data)
            } else {
                val vipDialog = VipTipDialog.newInstance()
                vipDialog.openVip = {
                    // 弹出会员支付弹窗
                    showMemberPayDialog()
                }
                vipDialog.show(supportFragmentManager, "VipTipDialog")
            }
        } else {
            showGoodsPayDialog(data)
        }
    }

    /**
     * 支付弹窗
     */
    private fun showGoodsPayDialog(productsResult: ProductsResult) {
        // Both payment buttons send the tapped product's id with order type 2.
        val dialog = PayDialog.newInstance()
        dialog.onWechatPay = {
            wechatPay(productsResult.productId, 2)
        }
        dialog.onAlipay = {
            alipayPay(productsResult.productId, 2)
        }
        dialog.show(supportFragmentManager, "PayDialog")
    }

    /**
     * 会员支付弹窗
     */
    private fun showMemberPayDialog() {
        val dialog = PayDialog.newInstance()
        dialog.onWechatPay = {
            // Membership products (type "1") are fetched when the button is tapped. Every item
            // with memberType 6 starts a payment, so several matches start several. No match or a
            // non-zero code does nothing visible; an error shows a toast. The subscription is the
            // activity's: the dialog closes at once, before the products arrive.
            val b = PayRepo.getProducts("1", FzPref.reportInfoUnionid).subscribe({
                if (it != null && it.code == 0) {
                    it.data?.forEach { item ->
                        if (item.memberType == 6) {
                            wechatPay(item.productId, item.orderTypeId)
                        }
                    }
                }
            }, {
                toast("获取商品失败，请重试")
            })
            addRequest(b)
        }
        // Mirrors the WeChat callback above, with the same product lookup but paying through
        // Alipay.
        dialog.onAlipay = {
            val b = PayRepo.getProducts("1", FzPref.reportInfoUnionid).subscribe({
                if (it != null && it.code == 0) {
                    it.data?.forEach { item ->
                        if (item.memberType == 6) {
                            alipayPay(item.productId, item.orderTypeId)
                        }
                    }
                }
            }, {
                toast("获取商品失败，请重试")
            })
            addRequest(b)
        }
        dialog.show(supportFragmentManager, "PayDialog")
    }

    /**
     * 微信支付
     */
    private fun wechatPay(goodsId: Int, orderTypeId: Int) {
        // Without a WeChat API object the method returns silently, with no toast.
        val wxApi = FzApp.instance.wxApi ?: return
        if (wxApi.isWXAppInstalled) {
            // The order is created on the server first; its response body carries the fields the
            // WeChat SDK needs.
            val b = PayRepo.pay(goodsId, orderTypeId, FzPref.reportInfoUnionid, "WECHAT")
                .subscribe({
                    if (it != null) {
                        if (it.code == 0) {
                            it.data?.let { data ->
                                FzPref.unpaidType = "WECHAT"
                                // PayResultReceiver reacts only while paySource is 1, the value
                                // set here, so the later broadcast is tied to this payment.
                                // unpaidType is recorded before the WeChat app is opened.
                                FzApp.instance.paySource = 1
                                data.body?.let { body ->
                                    val json = JSONObject(body)
                                    val appId = json.getString("appid")
                                    val partnerId = json.getString("partnerid")
                                    val prepayId = json.getString("prepayid")
                                    val noncestr = json.getString("noncestr")
                                    val timestamp = json.getString("timestamp")
                                    val packageString = json.getString("package")
                                    val sign = json.getString("sign")
                                    Log.d(TAG, "appid: $appId partnerid:$partnerId prepayid:$prepayId noncestr:$noncestr timestamp:$timestamp packageStr:$packageString sign:$sign")
                                    // Each JSON field is copied into the matching PayReq field.
                                    // sendReq opens the WeChat app, and the outcome returns later
                                    // through the local broadcast rather than here.
                                    val request = PayReq()
                                    request.appId = appId
                                    request.partnerId = partnerId
                                    request.prepayId = prepayId
                                    request.nonceStr = noncestr
                                    request.timeStamp = timestamp
                                    request.packageValue = packageString
                                    request.sign = sign
                                    FzApp.instance.wxApi?.sendReq(request)
                                }
                            }
                        } else {
                            // A non-zero code is shown in the toast, while a null response is
                            // ignored.
                            toast("微信支付异常: ${it.code}")
                        }
                    }
                }, {
                    Log.d(TAG, "微信支付接口调用失败: ${it.message}")
                })
            addRequest(b)
        } else {
            toast("请先安装微信客户端")
        }
    }

    /**
     * 支付宝支付
     */
    private fun alipayPay(goodsId: Int, orderTypeId: Int) {
        // Checked before any order is created, so no server order is made when Alipay is missing.
        if (!AppUtils.isAlipayInstalled(this)) {
            toast("请先安装支付宝")
            return
        }
        val b = PayRepo.pay(goodsId, orderTypeId, FzPref.reportInfoUnionid, "ALIPAY")
            .subscribe({
                if (it != null) {
                    if (it.code == 0) {
                        it.data?.let { data ->
                            FzPref.unpaidType = "ALIPAY"
                            data.body?.let { body ->
                                val runnable = Runnable {
                                    val alipay = PayTask(this)
                                    val result = alipay.payV2(body, true)
                                    val msg = android.os.Message()
                                    msg.what = payResultCode
                                    msg.obj = result
                                    payHandler.sendMessage(msg)
                                }
                                Thread(runnable).start()
                            }
                        }
                    } else {
                        toast("支付宝支付异常: ${it.code}")
                    }
                }
            }, {
                Log.d(TAG, "支付宝支付接口调用失败: ${it.message}")
            })
        addRequest(b)
    }

    /**
     * 加载商品
     */
    private fun loadProducts() {
        // Requests type "2" products. A code of 0 with data fills the list; null data, any other
        // code, or an error clears the list and shows emptyView.
        val b = PayRepo.getProducts("2", FzPref.reportInfoUnionid)
            .subscribe({
                if (it.code == 0) {
                    it.data?.let { products ->
                        saleListAdapter?.setList(products)
                    } ?: run {
                        emptyView?.run {
                            saleListAdapter?.setList(null)
                            saleListAdapter?.setEmptyView(this)
                        }
                    }
                } else {
                    emptyView?.run {
                        saleListAdapter?.setList(null)
                        saleListAdapter?.setEmptyView(this)
                    }
                }
            }, {
                emptyView?.run {
                    saleListAdapter?.setList(null)
                    saleListAdapter?.setEmptyView(this)
                }
            })
        addRequest(b)
    }

    /**
     * 刷新用户信息
     */
    private fun loadUserInfo() {
        // The fresh result is cached as JSON in FzPref.userInfo before the views are rebound. A
        // null result or an error leaves both the cache and the display unchanged.
        val b = UserRepo.getUserInfo()
            .subscribe({
                it?.result?.let { result ->
                    FzPref.userInfo = Gson().toJson(result)
                    bindUserInfo(result)
                }
            }, {
                // nothing
            })
        addRequest(b)
    }

    /**
     * Shared by the avatar and nickname taps; it reads the cached user again and opens login only
     * for a guest.
     */
    private fun goToLoginIfNeeded() {
        val user = getCachedUserInfo() ?: return
        if (user.userType == 0) {
            // 跳登录
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /**
     * Crown: a member gets the gold crown, a non-member the gray one, which is hidden for a guest.
     * A null nickname or headimgurl leaves the previous text or image in place.
     */
    private fun bindUserInfo(data: UserInfoResult) {
        if (data.isMember) {
            binding.crownView.setBackgroundResource(R.drawable.ic_gold_crown)
            binding.crownView.isVisible = true
        } else {
            binding.crownView.setBackgroundResource(R.drawable.ic_gray_crown)
            if (data.userType == 0) {
                binding.crownView.isVisible = false
            } else {
                binding.crownView.isVisible = true
            }
        }
        if (data.userType == 0) {
            // 游客
            binding.nicknameView.text = "点击登录"
            binding.avatarView.loadResource(R.drawable.default_avatar)
        } else {
            data.nickname?.let {
                if (data.userType == 1) {
                    // Only userType 1 gets a masked nickname; any other logged-in type shows the
                    // nickname as is.
                    binding.nicknameView.text = AppUtils.maskNickname(it)
                } else {
                    binding.nicknameView.text = it
                }
            }
            data.headimgurl?.let {
                binding.avatarView.loadUrl(it)
            }
        }
    }

    /**
     * Binds one sale row with its banner, bought badge and both price labels; the labels are the
     * click targets registered in onCreate.
     */
    inner class SaleListAdapter(layoutResId: Int) :
        BaseQuickAdapter<ProductsResult, BaseViewHolder>(layoutResId) {

        override fun convert(holder: BaseViewHolder, item: ProductsResult) {
            Glide.with(holder.itemView.context)
                .load(item.banner)
                .into(holder.getView<ImageView>(R.id.iv_bg))
            // Visibility is set on both branches because recycled holders keep the state of the
            // row they last showed.
            if (item.haveBuy) {
                holder.getView<ImageView>(R.id.iv_has_buy).isVisible = true
            } else {
                holder.getView<ImageView>(R.id.iv_has_buy).isVisible = false
            }
            holder.getView<TextView>(R.id.tv_passerby_price).text = "非会员价${item.price}"
            holder.getView<TextView>(R.id.tv_vip_price).text = "会员价${item.memPrice}"
        }
    }

    /**
     * 注册广播接收器
     */
    private fun registerPayReceiver() {
        // A LocalBroadcastManager registration only receives broadcasts sent inside this app's
        // process.
        payResultReceiver = PayResultReceiver()
        val filter = IntentFilter().apply {
            // Only intents with this action reach PayResultReceiver; the sender has to use the
            // same string.
            addAction("com.welsatec.sweetfun.wechat.pay")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver!!, filter)
    }

    private fun unregisterPayReceiver() {
        // Null when registration never ran, so there is nothing to unregister.
        payResultReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    inner class PayResultReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "action: ${intent.action}")
            when (intent.action) {
                "com.welsatec.sweetfun.wechat.pay" -> {
                    // Results are ignored unless paySource is 1, which wechatPay sets before
                    // opening WeChat.
                    if (FzApp.instance.paySource == 1) {
                        // 0 means success, -2 shows a cancel message, and -1 or any other value
                        // counts as a failure. A missing extra defaults to 100, which falls into
                        // the else branch.
                        when (intent.getIntExtra("errCode", 100)) {
                            0 -> {
                                toast("支付成功", Toast.LENGTH_LONG)
                                MobEventTracker.trackPaySucc(this@MemberCenterActivity)
                                loadUserInfo()
                                // The delayed refresh is posted on payHandler, so it runs on the
                                // main thread after 2000 ms.
                                payHandler.postDelayed({ refreshAfterPaySuccess() }, 2000)
                            }
                            -1 -> {
                                toast("支付异常", Toast.LENGTH_LONG)
                                MobEventTracker.trackPayFail(this@MemberCenterActivity)
                            }
                            -2 -> {
                                toast("取消支付", Toast.LENGTH_LONG)
                                MobEventTracker.trackPayFail(this@MemberCenterActivity)
                            }
                            else -> {
                                toast("支付异常", Toast.LENGTH_LONG)
                                MobEventTracker.trackPayFail(this@MemberCenterActivity)
                            }
                        }
                    }
                }
                else -> { }
            }
        }

        /**
         * Same as the handler's version: reloads user info and then products after a WeChat
         * payment succeeds.
         */
        private fun refreshAfterPaySuccess() {
            Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
            loadUserInfo()
            loadProducts()
        }
    }
}
