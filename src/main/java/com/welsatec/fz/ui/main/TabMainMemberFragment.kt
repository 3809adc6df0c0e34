/*
 * Runs a member page with a header showing avatar, nickname and crown, a five-page tab pager, an
 * agreement checkbox, and WeChat Pay and Alipay buttons that buy the memberType 6 product. Each
 * purchase fetches products and asks PayRepo for an order. The returned body then goes to the
 * WeChat SDK, or to Alipay's PayTask on a worker thread. WeChat results return through a local
 * broadcast and Alipay results through payHandler, while orderId4 and payType4 keep the latest
 * order for status checks and reports. onResume reloads user info and products, and the product
 * reply looks up any unpaid order, which shows a pay-again bar with a per-second countdown.
 * Receivers and the EventBus subscription are registered while the view is built and released in
 * the matching teardown callbacks.
 */
package com.welsatec.fz.ui.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.BasePayBean
import com.welsatec.fz.http.bean.OrderStatusBean
import com.welsatec.fz.http.bean.PayBean
import com.welsatec.fz.http.bean.ProductsBean
import com.welsatec.fz.http.bean.UnpaidBean
import com.welsatec.fz.http.bean.UserInfoBean
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.http.bean.VideoRewardEvent
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.setting.SettingActivity
import com.welsatec.fz.ui.user.CollectionFragment
import com.welsatec.fz.ui.user.LoginActivity
import com.welsatec.fz.ui.user.SourceListFragment
import com.welsatec.fz.ui.user.UsedFragment
import com.welsatec.fz.ui.user.VipInfoFragment
import com.welsatec.sweetfun.ui.web.ExternalWebActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.fz.utils.AppUtils
import com.welsatec.fz.utils.getCachedUserInfo
import com.tencent.mm.opensdk.modelpay.PayReq
import app.ui.binding.MainMemberBinding
import ext.gone
import ext.setDebouncedClickListener
import app.gallery.ProductionListFragment
import app.push.WsManager
import app.tracking.AppContextHolder
import app.tracking.DateUtil
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker
import app.tracking.ImageLoadUtils
import common.MiniProgramLauncher
import app.tracking.ScreenUtils
import indicator.IndicatorPagerBinder
import config.AppConfig
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Hosts create it through newInstance and may set backAction to react to the back arrow shown when
 * "from" is 1.
 */
class TabMainMemberFragment : BaseFragment() {

    private lateinit var binding: MainMemberBinding

    /**
     * 会员权益列表
     */
    private var memberFragment: VipInfoFragment? = null

    /**
     * Mirrors the user type from the last bindUserInfo call; throughout this class, 0 is treated
     * as a guest who must log in.
     */
    private var userType = 0
    /**
     * Starts as true, so the agreement counts as ticked until the user taps the checkbox; while
     * false, both pay buttons only show a toast.
     */
    private var agreed = true
    private var fromSource = 0
    /**
     * pageIndex and isMemberTab follow the selected pager page; page 0 is the member page, and
     * page 4 needs a logged-in user.
     */
    private var pageIndex = 0
    private var isMemberTab = true
    /**
     * Holds the productPeriod last passed to payWechat or payAlipay.
     */
    private var payPeriod = 1
    /**
     * True only while an unpaid-order countdown runs; updateUnpaidVisibility reads it to decide
     * whether the pay-again bar comes back when the member tab is selected again.
     */
    private var hasUnpaidOrder = false
    /**
     * Order id used by the pay-again bar; an unpaid-order reply replaces it only when it carries a
     * non-null id.
     */
    private var unpaidOrderId: String ?= ""
    /**
     * orderId4 and payType4 describe the order from the most recent pay request and are assigned
     * together in every path shown; payType4 is "WECHAT" or "ALIPAY", and checkOrderStatus and
     * reportPayStatus2 do nothing while it is null or empty.
     */
    private var orderId4: String ?= null
    private var payType4: String?= null
    private var canRefresh = true

    private var animatorSet: AnimatorSet? = null
    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null

    /**
     * Ten density-independent pixels converted with the system display density; at density 3.0
     * this gives 30 pixels.
     */
    private val cornerRadius = 10 * Resources.getSystem().displayMetrics.density
    /**
     * The subscriber drives the pay-again countdown, and countdownSeconds is the remaining time it
     * shows, lowered by one on each tick.
     */
    private var countdownSubscriber: DisposableSubscriber<Long>? = null
    private var countdownSeconds = 60

    /**
     * Titles are matched by index to the pages from buildFragments; both hold five entries, and
     * the tracking events in onPageSelected assume this same order.
     */
    private val tabTitles = arrayListOf("会员", "收藏", "已使用", "已购买","我的作品")
    private val fragments = ArrayList<Fragment>()

    /**
     * The what value that marks Alipay result messages posted from the worker thread to
     * payHandler.
     */
    private val payMessageWhat = 1
    private val payHandler = AlipayHandler(this)

    private var wechatReceiver: WechatPayReceiver ?= null

    private var jumpPayReceiver: JumpPayReceiver ?= null

    companion object {
        /**
         * Stores the caller's value under "from"; onViewCreated treats 1 as opened from another
         * screen, which shows a back arrow instead of the settings button.
         */
        fun newInstance(from: Int): TabMainMemberFragment {
            val args = Bundle()
            args.putInt("from", from)
            val fragment = TabMainMemberFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Invoked when the back arrow is tapped; while it is null, the tap does nothing.
     */
    var backAction: (() -> Unit)? = null

    private fun onBackClicked(view: View) {
        backAction?.invoke()
    }

    var dismissAction: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MainMemberBinding.inflate(inflater, container, false)
        // Registered here and unregistered in onDestroyView, so VideoRewardEvent is delivered only
        // while a view exists.
        EventBus.getDefault().register(this)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The broadcast receivers stay registered until the fragment is destroyed, not just its
        // view; clearing the handler's messages keeps a late Alipay result from being handled
        // after destruction.
        unregisterPayReceiver()
        unregisterPayReceiver2()
        stopCountdown()
        payHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        Log.d(getLogTag(), "onResume: ")
        // Reloads on every resume so that a login or payment finished in another screen shows up
        // here; the product reply also starts the unpaid-order lookup.
        loadUserInfo()
        loadProducts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection is bound to the view's lifecycleScope and stops when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            WsManager.getMessages().collect(DiscountFlowCollector(this@TabMainMemberFragment))
        }
        // 顶部方框
        binding.statusBar.post { adjustHeaderHeight() }
        // A missing argument bundle or key falls back to 0, the default layout with the settings
        // button.
        fromSource = arguments?.getInt("from", 0) ?: 0
        if (fromSource == 1) {
            binding.ivBack.setVisibility(View.VISIBLE)
            binding.ivSetting.setVisibility(View.GONE)
            val layoutParams1 = binding.headerLayout.getLayoutParams() as LinearLayout.LayoutParams
            // When opened from elsewhere, the header loses its bottom margin and the checkbox gets
            // 10 raw pixels instead.
            layoutParams1.bottomMargin = 0
            binding.headerLayout.setLayoutParams(layoutParams1)
            val layoutParams2 = binding.ivProtocol.getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams2.bottomMargin = 10
            binding.ivProtocol.setLayoutParams(layoutParams2)
        } else {
            binding.ivBack.setVisibility(View.GONE)
            binding.ivSetting.setVisibility(View.VISIBLE)
        }
        binding.ivBack.setOnClickListener { onBackClicked(it) }
        // 在线客服浮窗图片
        binding.ivService.setDebouncedClickListener {
            val homePopThirdBean = FzApp.getInstance().getHomePopThird()
            if (homePopThirdBean != null) {
                // Only jump types 1, 3 and 5 are handled; any other value, or no popup config at
                // all, makes the tap do nothing.
                when (homePopThirdBean.jumpType) {
                    1 -> {
                        MiniProgramLauncher.launch(homePopThirdBean.miniproId, homePopThirdBean.jumpUrl)
                    }
                    3 -> {
                        // Checks whether the package named in the popup config is installed before
                        // opening the QQ group link, and shows a toast otherwise.
                        val isQQInstalled = AppContextHolder.isPackageInstalled(
                            getAppContext(),
                            homePopThirdBean.appPackageName
                        )
                        if (isQQInstalled) {
                            openQq("YOUR_QQ_GROUP_KEY")
                        } else {
                            toast("请先安装QQ")
                        }
                    }
                    5 -> {
                        val intent = Intent(getAppContext(), ExternalWebActivity::class.java)
                            .putExtra("url", homePopThirdBean.jumpUrl)
                        startActivity(intent)
                    }
                }
            }
        }
        // 设置按钮
        binding.ivSetting.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                EventTracker.reportEvent(getAppContext(), "member_settings")
                val intent = Intent(getAppContext(), SettingActivity::class.java)
                startActivity(intent)
            }
        })
        // 微信支付
        binding.btnWechatPay.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                EventTracker.reportEvent(getAppContext(), "member_wechat_pay")
                // The checks run in this order: agreement ticked, cached user info present, user
                // logged in. Empty cached info makes the tap do nothing, and a guest is sent to
                // login with payType "wechat".
                if (agreed) {
                    val fzPref = FzPref
                    val userInfo = fzPref.getUserInfo()
                    if(userInfo.isNotEmpty()){
                        val userInfoBean = Gson().fromJson(userInfo, UserInfoResult::class.java)
                        if (userInfoBean.userType == 0) {
                            val intent = Intent(getAppContext(), LoginActivity::class.java).putExtra("payType", "wechat")
                            startActivity(intent)
                        }
                        else {
                            // Products are fetched again at tap time, and payment uses the first
                            // memberType 6 entry. Fetch errors show a toast.
                            val disposable = PayRepo
                                .getProducts("1",fzPref.getReportInfoUnionid())
                                .subscribe({ onProductsBean ->
                                    payWechatWithProducts(onProductsBean)
                                }) { throwable -> toast("支付异常") }
                            addDisposable(disposable)
                        }
                    }
                } else {
                    toast("请先阅读并同意服务条款")
                }
            }
        })
        // 支付宝支付
        binding.btnAlipay.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                EventTracker.reportEvent(getAppContext(), "member_alipay")
                if (agreed) {
                    val fzPref = FzPref
                    val userInfo = fzPref.getUserInfo()
                    if(userInfo.isNotEmpty()){
                        val userInfoBean = Gson().fromJson(userInfo, UserInfoResult::class.java)
                        // Uses the same gate as the WeChat button; guests go to login with payType
                        // "alipay", and logged-in users pay for the first memberType 6 product
                        // through Alipay.
                        if (userInfoBean.userType == 0) {
                            val intent = Intent(getAppContext(), LoginActivity::class.java).putExtra("payType", "alipay")
                            startActivity(intent)
                        } else {
                            val disposable = PayRepo
                                .getProducts("1", fzPref.getReportInfoUnionid())
                                .subscribe({ onProductsBean ->
                                    payAlipayWithProducts(onProductsBean)
                                }) { throwable -> }
                            addDisposable(disposable)
                        }
                    }
                } else {
                    toast("请先阅读并同意服务条款")
                }
            }
        })
        // 已阅读并同意checkbox
        binding.ivProtocol.setOnClickListener { onProtocolToggled(it) }
        // 协议文本
        setupAgreementText()
        // 头像
        binding.ivAvatar.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                val fzPref = FzPref
                val userInfo = fzPref.getUserInfo()
                if(userInfo.isNotEmpty()){
                    val userInfoBean = Gson().fromJson(userInfo, UserInfoResult::class.java)
                    if (userInfoBean.userType == 0) {
                        EventTracker.reportEvent(getAppContext(), "member_go_login")
                        val intent = Intent(getAppContext(), LoginActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        })
        // 昵称
        binding.tvNickname.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                val fzPref = FzPref
                val userInfo = fzPref.getUserInfo()
                if(userInfo.isNotEmpty()){
                    val userInfoBean = Gson().fromJson(userInfo, UserInfoResult::class.java)
                    if (userInfoBean.userType == 0) {
                        EventTracker.reportEvent(getAppContext(), "member_go_login")
                        val intent = Intent(getAppContext(), LoginActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        })
        // 支付弹窗
        binding.payLayout.setOnClickListener { onIgnoredClick(it) }
        // 标题栏偏移
        setupAppBarListener()
        // 跳转支付广播接收者
        registerPayReceiver2()
        // 微信支付结果广播接收者
        registerPayReceiver()
        // 用户信息
        val userInfo = getCachedUserInfo()
        // Cached user info is bound right away, so the header is filled before the network reply
        // requested in onResume arrives.
        if (userInfo != null) bindUserInfo(userInfo)
        // 继续支付
        setupPayButton()
        // 各个标签页的陈列
        setupViewPager(buildFragments(), tabTitles)
        // 加载在线客服图标
        loadPopupImage()
    }

    private fun registerPayReceiver2() {
        // Unregistering first keeps a repeated call from leaving two receivers listening for the
        // same actions.
        unregisterPayReceiver2()
        jumpPayReceiver = JumpPayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.go.wechat.pay")
        intentFilter.addAction("com.welsatec.sweetfun.go.alipay.pay")
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(jumpPayReceiver!!, intentFilter)
    }

    private fun reportPayStatus2() {
        // Sends the last order's id and type to PayRepo; the WeChat receiver calls it only on
        // cancel. orderId4 is forced non-null, relying on it being set together with payType4.
        if(!TextUtils.isEmpty(payType4)){
            val disposable = PayRepo
                .reportPayStatus(
                    FzPref.getReportInfoUnionid(),
                    payType4!!,
                    orderId4!!
                )
                .subscribe(this::onReportPayResult, this::onReportPayError)
            addDisposable(disposable)
        }
    }

    private fun onReportPayResult(basePayBean: BasePayBean) {
        // Code 0 counts as a successful report; any other code, or a request error, is only
        // logged.
        if (basePayBean.code == 0) {
            Log.d(getLogTag(), "reportPayStatus: 上报成功")
        } else {
            Log.d(getLogTag(), "reportPayStatus: 上报失败")
        }
    }

    private fun onReportPayError(throwable: Throwable) {
        Log.d(getLogTag(), "reportPayStatus: 上报失败")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMemberUI(videoRewardEvent: VideoRewardEvent) {
        Log.d(getLogTag(), "接收到激励视频兑换会员成功的通知: ")
        loadUserInfo()
        if (memberFragment != null) {
            memberFragment!!.loadData()
        }
        // 延迟两秒后再刷新一次
        lifecycleScope.launch {
            delay(2000)
            loadUserInfo()
            if (memberFragment != null) {
                memberFragment!!.loadData()
            }
        }
    }

    private fun showPayPanel() {
        animatorSet = AnimatorSet()
        binding.payLayout.setVisibility(View.VISIBLE)
    }

    private fun registerPayReceiver() {
        unregisterPayReceiver()
        wechatReceiver = WechatPayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.wechat.pay")
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(wechatReceiver!!, intentFilter)
    }

    /**
     * On the member tab, the unpaid bar follows hasUnpaidOrder; on any other tab, both the pay
     * panel and the unpaid bar are hidden whatever that flag holds.
     */
    private fun updateUnpaidVisibility(isMemberTab: Boolean) {
        if (isMemberTab) {
            if (hasUnpaidOrder)
                binding.unpaidLayout.setVisibility(View.VISIBLE)
            else
                binding.unpaidLayout.setVisibility(View.GONE)
        } else {
            binding.payLayout.setVisibility(View.GONE)
            binding.unpaidLayout.setVisibility(View.GONE)
        }
    }

    private fun unregisterPayReceiver2() {
        if (jumpPayReceiver != null) {
            LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(jumpPayReceiver!!)
        }
    }

    /**
     * A null reply is ignored. Code 0 with data records the order, stores "WECHAT" as the
     * pay-again type and sets the app's ad count to 0, which WechatPayReceiver requires before it
     * acts; it then sends the body to WeChat. A non-zero code shows a toast with the code.
     */
    private fun onWechatPayResult(payBean: PayBean?) {
        //After a successful request to the wechat payment interface
        if (null == payBean) return
        if (payBean.code == 0) {
            val data = payBean.data
            if (null != data) {
                orderId4 = data.orderId
                payType4 = "WECHAT"
                FzPref.setUnpaidType("WECHAT")
                FzApp.getInstance().setAdCount(0)
                val body = data.body
                if (null != body) sendWechatPay(body)
            }
        } else {
            toast("微信支付异常: " + payBean.code)
        }
    }

    /**
     * The body must be JSON with appid, partnerid, prepayid, noncestr, timestamp, package and
     * sign; JSONObject.getString throws if any of them is missing. When the app has no WeChat API
     * object, no request is sent.
     */
    private fun sendWechatPay(body: String) {
        val jsonObject = JSONObject(body)
        val appid = jsonObject.getString("appid")
        val partnerid = jsonObject.getString("partnerid")
        val prepayid = jsonObject.getString("prepayid")
        val noncestr = jsonObject.getString("noncestr")
        val timestamp = jsonObject.getString("timestamp")
        val packageStr = jsonObject.getString("package")
        val sign = jsonObject.getString("sign")
        Log.d(
            getLogTag(), "appid: $appid partnerid:$partnerid prepayid:$prepayid " +
                "noncestr:$noncestr timestamp:$timestamp packageStr:$packageStr sign:$sign"
        )

        val request = PayReq()
        request.appId = appid
        request.partnerId = partnerid
        request.prepayId= prepayid
        request.nonceStr= noncestr
        request.timeStamp= timestamp
        request.packageValue = packageStr
        request.sign= sign
        val wxApi = FzApp.getInstance().getWxApi()
        wxApi?.sendReq(request)
    }

    private fun unregisterPayReceiver() {
        if (wechatReceiver != null) {
            LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(wechatReceiver!!)
        }
    }

    /**
     * Works like the WeChat handler but leaves the ad count alone; the order string goes to
     * runAlipayTask on a new thread because PayTask.payV2 blocks until the Alipay flow ends.
     */
    private fun onAlipayPayResult(payBean: PayBean?) {
        if (null == payBean) return
        //After a successful request to the alipay payment interface
        if (payBean.code == 0) {
            val data = payBean.data
            if (null != data) {
                orderId4 = data.orderId
                payType4 = "ALIPAY"
                FzPref.setUnpaidType("ALIPAY")
                val body = data.body
                if (null != body) Thread { runAlipayTask(body) }.start()
            }
        } else {
            toast("支付宝支付异常: " + payBean.code)
        }
    }

    /**
     * Runs off the main thread; the result map is posted to payHandler with what set to 1, so the
     * result is handled on the handler's thread.
     */
    private fun runAlipayTask(orderInfo: String) {
        val aliPay = PayTask(getHostActivity())
        val stringStringMap = aliPay.payV2(orderInfo, true)
        val msg = Message()
        msg.what = payMessageWhat
        msg.obj = stringStringMap
        payHandler.sendMessage(msg)
    }

    private fun onAlipayError(throwable: Throwable) {
        Log.d(getLogTag(), "支付宝支付接口调用失败: " + throwable.message)
    }

    private fun setupAppBarListener() {
        val appBarListener = object : AppBarLayout.OnOffsetChangedListener {
            // Remembers the previous absolute offset, starting from 0 for the expanded bar.
            private var oldOffset = 0

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                var offset = offset
                offset = abs(offset)
                // Hides the pay panel only when the bar moves further from its expanded position.
                // For offsets 0, -20 and -10, the second gives 20 > 0 and hides the panel, while
                // the third gives 10 < 20 and does not.
                if (offset > oldOffset) { hidePayPanel() }
                oldOffset = offset
            }
        }
        binding.appBarLayout.addOnOffsetChangedListener(appBarListener)
    }

    /**
     * Clears the shared list first, so a repeated call does not add a second set of pages; the
     * VipInfoFragment is kept in memberFragment so refreshMemberUI can reload it.
     */
    private fun buildFragments(): ArrayList<Fragment> {
        fragments.clear()
        memberFragment = VipInfoFragment()
        fragments.add(memberFragment!!)
        fragments.add(CollectionFragment())
        fragments.add(UsedFragment())
        fragments.add(SourceListFragment.newInstance("boughtList", 0))
        fragments.add(ProductionListFragment())
        return fragments
    }

    /**
     * With this behavior flag, only the current page reaches RESUMED and the other pages stay
     * STARTED; getItem hands out the same instances held in the list.
     */
    class FragmentListAdapter(
        supportFragmentManager: FragmentManager,
        val fragmentList: ArrayList<Fragment>
    ) : FragmentStatePagerAdapter(
        supportFragmentManager,
        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }
    }

    /**
     * Called once an order status reply has been handled.
     */
    interface OrderStatusListener {
        fun onOrderStatusDone()
    }

    /**
     * Every branch only logs; the listener runs after any reply, whatever its code, but not when
     * the request itself fails, because onOrderStatusError does not call it.
     */
    private fun onOrderStatus(
        orderStatusListener: OrderStatusListener,
        orderStatusBean: OrderStatusBean
    ) {
        if (orderStatusBean.code == 0) {
            val data = orderStatusBean.data
            if (null != data) {
                if (data.status) {
                    Log.d(getLogTag(), "订单支付成功: ")
                } else {
                    Log.d(getLogTag(), "订单支付失败: ")
                }
            }
        } else {
            Log.d(getLogTag(), "获取订单状态失败 错误码: " + orderStatusBean.code)
        }
        orderStatusListener.onOrderStatusDone()
    }

    private fun onOrderStatusError(throwable: Throwable) {
        Log.d(getLogTag(), "获取订单状态接口异常: ")
    }

    /**
     * Errors are passed to ignoreError, so a failed load leaves the unpaid bar as it was.
     */
    private fun loadProducts() {
        val disposable = PayRepo
            .getProducts("1", FzPref.getReportInfoUnionid())
            .subscribe(this::onProductsLoaded, this::ignoreError)
        addDisposable(disposable)
    }

    private fun onProductsLoaded(productsBean: ProductsBean?) {
        if(null != productsBean && productsBean.code == 0){
            val data = productsBean.data
            if (null != data) {
                // Each memberType 6 product starts its own unpaid-order request, so with several
                // such products the last reply to arrive decides the bar.
                for (productsResult in data) {
                    if (productsResult.memberType == 6) {
                        loadUnpaidOrder(productsResult.productId, productsResult.orderTypeId)
                    }
                }
            }
        }
    }

    private fun loadUnpaidOrder(productId: Int, orderTypeId: Int) {
        val disposable = PayRepo
            .getUnpaidOrder(productId, orderTypeId, FzPref.getReportInfoUnionid())
            .subscribe(this::onUnpaidOrderLoaded, this::onUnpaidOrderError)
        addDisposable(disposable)
    }

    /**
     * Code 0 with expiresInSeconds above 0 restarts the countdown and shows the bar. Code 0
     * without data, or with 0 or fewer seconds, leaves the bar unchanged. Any other code hides the
     * bar and stops the countdown.
     */
    private fun onUnpaidOrderLoaded(unpaidBean: UnpaidBean) {
        Log.d(getLogTag(), "getUnpaidOrder code: ${unpaidBean.code} message: ${unpaidBean.message}")
        if(unpaidBean.code == 0){
            val data = unpaidBean.data
            if (null != data) {
                if (null != data.orderId) unpaidOrderId = data.orderId
                if (data.expiresInSeconds > 0) {
                    hidePayPanel()
                    // stopCountdown disposes any running subscriber, so startCountdown goes ahead
                    // instead of returning early; because it also hides the bar, the bar is made
                    // visible again afterwards.
                    stopCountdown()
                    binding.unpaidLayout.setVisibility(View.VISIBLE)
                    hasUnpaidOrder = true
                    startCountdown(data.expiresInSeconds)
                }
            }
        } else {
            binding.unpaidLayout.setVisibility(View.GONE)
            hasUnpaidOrder = false
            stopCountdown()
        }
    }

    private fun onUnpaidOrderError(throwable: Throwable) {
        Log.d(getLogTag(), "getUnpaidOrder: ${throwable.message}")
    }

    private fun loadUserInfo() {
        val disposable = UserRepo.getUserInfo().subscribe(this::onUserInfoLoaded, this::ignoreError2)
        addDisposable(disposable)
    }

    /**
     * Saves the result as JSON in FzPref so that later taps read fresh cached info; a guest who is
     * on page 4 is moved back to the member page.
     */
    private fun onUserInfoLoaded(userInfoBean: UserInfoBean?) {
        if(null != userInfoBean){
            val data = userInfoBean.result
            if (null != data) {
                val userInfo = Gson().toJson(data)
                FzPref.setUserInfo(userInfo)
                if (data.userType == 0 && pageIndex == 4) binding.viewPager.setCurrentItem(0)
                bindUserInfo(data)
            }
        }
    }

    private fun setupViewPager(list: ArrayList<Fragment>, titles: ArrayList<String>) {
        EventTracker.reportEvent(getAppContext(), "member_member_tab")
        // The child fragment manager makes the pages belong to this fragment instead of its host
        // activity.
        binding.viewPager.adapter = FragmentListAdapter(childFragmentManager, list)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Records the page and sends its tracking event; selecting page 4 as a guest opens
            // login, and the unpaid bar is updated for every page.
            override fun onPageSelected(position: Int) {
                pageIndex = position
                isMemberTab = position == 0
                if(position == 0){
                    EventTracker.reportEvent(getAppContext(), "member_member_tab")
                }else if(position == 1){//收藏
                    EventTracker.reportEvent(getAppContext(), "member_collect_tab")
                }else if(position == 2){//已使用
                    EventTracker.reportEvent(getAppContext(), "member_used_tab")
                }else if(position == 3){//已购买
                    EventTracker.reportEvent(getAppContext(), "member_purchased_tab")
                }else if(position == 4){//产物列表
                    EventTracker.reportEvent(getAppContext(), "member_production_tab")
                    val userInfoBean = getCachedUserInfo()
                    if(null != userInfoBean && userInfoBean.userType == 0){
                        val intent = Intent(getAppContext(), LoginActivity::class.java)
                        startActivity(intent)
                    }
                }
                updateUnpaidVisibility(isMemberTab)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        val commonNavigator = CommonNavigator(getAppContext())
        commonNavigator.setAdjustMode(false)
        commonNavigator.adapter = TabTitleAdapter(titles, this)
        binding.magicIndicator.setNavigator(commonNavigator)
        // Links the tab indicator to the pager, so swipes and tab taps stay in step.
        IndicatorPagerBinder.bind(binding.magicIndicator, binding.viewPager)
    }

    private fun loadPopupImage() {
        val fzApp = FzApp.getInstance()
        val homePopThirdBean = fzApp.getHomePopThird()
        if(null != homePopThirdBean){
            Log.d(getLogTag(), "initOnlineService: ${homePopThirdBean.popupImage}")
            // Loads the configured popup image into the floating service button; without a popup
            // config, the button keeps the image from its layout.
            val rm = Glide.with(getAppContext()).load(homePopThirdBean.popupImage)
            rm.into(binding.ivService)
        }
    }

    private fun setupPayButton() {
        // Pay-again needs a non-null unpaidOrderId and a non-empty stored unpaid type; that type
        // is saved when an order is created and cleared to "" after a WeChat success.
        binding.unpaidLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                EventTracker.reportEvent(getContext(), "pay_again")
                if (null != unpaidOrderId) {
                    val fzPref = FzPref
                    val unpaidType = fzPref.getUnpaidType()
                    Log.d(getLogTag(), "unpaidType: $unpaidType")
                    if(unpaidType.isNotEmpty()){
                        val disposable = PayRepo
                            .orderPayAgain(unpaidOrderId!!, fzPref.getReportInfoUnionid(), unpaidType)
                            .subscribe({ basePayBean ->
                                if (null != basePayBean) {
                                    // The stored type picks the channel, and any other value does
                                    // nothing. stopCountdown runs before the code is checked, so
                                    // the bar is hidden even when the server returns an error
                                    // code.
                                    if (unpaidType == "WECHAT") {
                                        stopCountdown()
                                        if(basePayBean.code == 0){
                                            val data = basePayBean.data
                                            if(null != data){
                                                orderId4 = data.orderId
                                                payType4 = "WECHAT"
                                                val body = data.body
                                                if(null != body) sendWechatPay(body)
                                            }
                                        }else{
                                            toast("微信支付异常: ${basePayBean.code}")
                                        }
                                    } else if (unpaidType == "ALIPAY") {
                                        stopCountdown()
                                        if(basePayBean.code == 0){
                                            val data = basePayBean.data
                                            if(null != data){
                                                orderId4 = data.orderId
                                                payType4 = "ALIPAY"
                                                val body =  data.body
                                                if(null != body) Thread { runAlipayTask(body) }.start()
                                            }
                                        }else{
                                            toast("支付宝支付异常: ${basePayBean.code}")
                                        }
                                    }
                                }
                            }) { throwable ->
                                Log.d(getLogTag(), "errMessage: ${throwable.message}")
                                toast("支付异常")
                            }
                        addDisposable(disposable)
                    }else{
                        Log.d(getLogTag(), "支付类型为空，无法支付: ")
                    }
                } else {
                    toast("订单id为空，无法继续支付，请重新发起支付订单")
                }
            }
        })
    }

    /**
     * Handles the app's WeChat result broadcast, but only while the app's ad count is 0. When the
     * errCode extra is missing, it defaults to 100, which falls into the failure branch.
     */
    inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(getLogTag(), "action: ${intent.action}")
            val action = intent.action
            if (action != null && action == "com.welsatec.sweetfun.wechat.pay") {
                if (FzApp.getInstance().getAdCount() == 0) {
                    val errCode = intent.getIntExtra("errCode", 100)
                    when (errCode) {
                        // 0 is WeChat's success code: it clears the unpaid type, reloads products
                        // to refresh the unpaid bar, hides the pay panel and checks the order
                        // status with PaySuccessCallback as the listener.
                        0 -> {
                            FzPref.setUnpaidType("")
                            loadProducts()
                            toastWithDuration("支付成功", 1)
                            EventTracker.trackPaySucc(getAppContext())
                            hidePayPanel()
                            checkOrderStatus(PaySuccessCallback(this@TabMainMemberFragment))
                        }
                        -2 -> {
                            reportPayStatus2()
                            loadProducts()
                            toastWithDuration("取消支付", 1)
                            EventTracker.trackPayFail(getAppContext())
                        }
                        else -> {
                            loadProducts()
                            toastWithDuration("支付异常", 1)
                            EventTracker.trackPayFail(getAppContext())
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the key to a URL-encoded query inside a QQ open-SDK URI; it returns false when
     * startActivity throws, for example when no app handles the URI.
     */
    private fun openQq(key: String): Boolean {
        // Create the intent with action and data
        val intent = Intent()
        intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key")

        // Start the activity
        return try {
            startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Sets the spacer to the status bar height reported by ScreenUtils.
     */
    private fun adjustHeaderHeight() {
        val layoutParams = binding.statusBar.getLayoutParams()
        layoutParams.height = ScreenUtils.getStatusBarHeight(getAppContext())
        binding.statusBar.setLayoutParams(layoutParams)
    }

    /**
     * Shows the drawable for the new state, then flips agreed; because agreed starts as true, the
     * first tap unticks the box.
     */
    private fun onProtocolToggled(view: View) {
        if (agreed) {
            binding.ivProtocol.setBackgroundResource(R.drawable.ic_protocol_unselected)
        } else {
            binding.ivProtocol.setBackgroundResource(R.drawable.ic_protocol_selected)
        }
        agreed = !agreed
    }

    /**
     * Having a click listener makes the pay panel take taps, so they do not fall through to the
     * views behind it.
     */
    private fun onIgnoredClick(view: View) {}

    /**
     * If a subscriber exists and is still live, this call disposes it and returns without starting
     * a new timer; onUnpaidOrderLoaded calls stopCountdown first so the timer does start.
     */
    private fun startCountdown(seconds: Int) {
        if (countdownSubscriber != null) {
            if (!countdownSubscriber!!.isDisposed) {
                countdownSubscriber!!.dispose()
                return
            }
        }
        this.countdownSeconds = seconds
        countdownSubscriber = object : DisposableSubscriber<Long>() {
            override fun onNext(aLong: Long?) {
                // With seconds = 3, the ticks at 1, 2 and 3 seconds show 3, 2 and 1, and the tick
                // at 4 seconds finds 0, hides the bar and stops; interval waits one period before
                // the first tick.
                if (countdownSeconds >= 1) {
                    binding.tvCountdown.setText(DateUtil.formatCountdown(countdownSeconds) + " 后失效")
                    countdownSeconds--
                } else {
                    binding.unpaidLayout.setVisibility(View.GONE)
                    hasUnpaidOrder = false
                    stopCountdown()
                }
            }

            override fun onError(t: Throwable?) {}
            override fun onComplete() {}
        }
        // interval emits on RxJava's computation scheduler, so observeOn moves each tick to the
        // main thread before the views are touched.
        Flowable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((countdownSubscriber)!!)
    }

    /**
     * Also clears the text, hides the bar and resets hasUnpaidOrder, so it serves both expiry and
     * teardown; when no subscriber exists, only the views and the flag are reset.
     */
    private fun stopCountdown() {
        binding.tvCountdown.setText("")
        binding.unpaidLayout.setVisibility(View.GONE)
        hasUnpaidOrder = false
        if (countdownSubscriber != null) {
            countdownSubscriber!!.dispose()
        }
    }

    private fun setupAgreementText() {
        val ssb = SpannableStringBuilder()
        ssb.append(SpannableString("已阅读并同意"))
        // apply runs on the builder that append returns, so length is the full text length. The
        // first part has 6 characters, so the link and color cover indices 6 to 14, the eight
        // characters of the agreement title.
        ssb.append(SpannableString("《会员服务协议》")).apply {
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(getAppContext(), WebActivity::class.java)
                            .putExtra("url", AppConfig.instance.getMemberServiceUrl())
                        startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Keeps the link text from being underlined.
                        ds.isUnderlineText = false
                    }
                },
                6,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(ForegroundColorSpan(-11410992), 6, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.tvProtocol.text = ssb
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        binding.tvProtocol.movementMethod = LinkMovementMethod.getInstance()
    }

    //头像 和 昵称 的显示隐藏
    private fun bindUserInfo(userInfo: UserInfoResult) {
        // userType 0 shows the guest label and the default avatar; userType 1 gets a masked
        // nickname and any other type the plain one. A null nickname or avatar URL leaves the
        // previous value on screen.
        userType = userInfo.userType
        if (userType == 0) {
            binding.tvNickname.text = "未登录"
            ImageLoadUtils.loadResourceImage(binding.ivAvatar, R.drawable.default_avatar)
        } else {
            val nickname = userInfo.nickname
            if(nickname != null){
                if(userInfo.userType == 1){
                    binding.tvNickname.text = AppUtils.maskNickname(nickname)
                }else{
                    binding.tvNickname.text = nickname
                }
            }

            userInfo.headimgurl?.let {
                ImageLoadUtils.loadUrlImage(binding.ivAvatar, it)
            }
        }
        //处理皇冠的显示和隐藏
        val userPrivileges = userInfo.userPrivileges
        // Only entries with privilegeSubType 6 change the crown: gold when effective, otherwise
        // gray and hidden for guests. With several such entries, the last one wins; with none, the
        // crown stays as it was.
        if (null != userPrivileges) {
            val members = userPrivileges.members
            if (null != members) {
                for (member in members) {
                    if (member.privilegeSubType == 6) {
                        if (member.isEffective) {
                            binding.ivCrown.setBackgroundResource(R.drawable.ic_gold_crown)
                            binding.ivCrown.setVisibility(View.VISIBLE)
                        } else {
                            binding.ivCrown.setBackgroundResource(R.drawable.ic_gray_crown)
                            if (userType == 0) {
                                binding.ivCrown.setVisibility(View.GONE)
                            } else {
                                binding.ivCrown.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                }
            }
        }
    }

    fun showPayPanelIfHidden() {
        // Opens the panel only from GONE; a panel that is INVISIBLE stays as it is.
        if (binding.payLayout.getVisibility() == View.GONE) showPayPanel()
    }

    /**
     * Callers in this class pass a product's orderTypeId as productPeriod. When there is no WeChat
     * API object, nothing happens; when WeChat is not installed, a toast is shown instead of
     * creating an order.
     */
    fun payWechat(productId: Int, productPeriod: Int) {
        payPeriod = productPeriod
        val wxApi = FzApp.getInstance().getWxApi()
        if (wxApi != null) {
            if (wxApi.isWXAppInstalled) {
                val disposable = PayRepo
                    .pay(productId, productPeriod, FzPref.getReportInfoUnionid(), "WECHAT")
                    .subscribe(this::onWechatPayResult, this::onWechatPayError)
                addDisposable(disposable)
            } else {
                toast("请先安装微信客户端")
            }
        }
    }

    private fun onWechatPayError(throwable: Throwable) {
        Log.d(getLogTag(), "微信支付接口调用失败: " + throwable.message)
    }

    fun payAlipay(productId: Int, productPeriod: Int) {
        payPeriod = productPeriod
        // AppUtils checks that Alipay is installed before any order is created on the server.
        if(!AppUtils.isAlipayInstalled(getAppContext())){
            toast("请先安装支付宝")
        }else{
            val disposable = PayRepo.pay(productId, productPeriod,
                FzPref.getReportInfoUnionid(), "ALIPAY")
                .subscribe(this::onAlipayPayResult, this::onAlipayError)
            addDisposable(disposable)
        }
    }

    fun checkOrderStatus(orderStatusListener: OrderStatusListener) {
        // Asks the server about the order in orderId4 and passes the reply to onOrderStatus, which
        // calls the listener; while payType4 is empty, the listener is never called.
        if(!TextUtils.isEmpty(payType4)){
            val disposable = PayRepo
                .getOrderStatus(FzPref.getReportInfoUnionid(), payType4!!, orderId4!!)
                .subscribe({ onOrderStatusResult -> onOrderStatus(orderStatusListener, onOrderStatusResult) }
            ) { onOrderStatusError -> onOrderStatusError(onOrderStatusError) }
            addDisposable(disposable)
        }
    }

    private fun ignoreError(throwable: Throwable) {
    }

    private fun payWechatWithProducts(onProductsBean: ProductsBean?) {
        if(null != onProductsBean && onProductsBean.code == 0 && null != onProductsBean.data){
            // Pays for the first memberType 6 product in the reply; a non-zero code, null data or
            // no match does nothing.
            val productsBean = onProductsBean.data!!.firstOrNull { it.memberType == 6  } ?: return
            payWechat(productsBean.productId, productsBean.orderTypeId)
        }
    }

    private fun ignoreError2(throwable: Throwable) {
    }

    private fun payAlipayWithProducts(onProductsBean: ProductsBean?) {
        if(null != onProductsBean && onProductsBean.code == 0 && null != onProductsBean.data){
            val productsBean = onProductsBean.data!!.firstOrNull { it.memberType == 6  } ?: return
            payAlipay(productsBean.productId, productsBean.orderTypeId)
        }
    }

    fun hidePayPanel() {
        if (binding.payLayout.getVisibility() == View.VISIBLE) {
            // Acts only when the panel is VISIBLE and hides it through the gone extension.
            binding.payLayout.gone()
        }
    }

    /**
     * Starts a payment when another screen sends one of the two "go" actions; each action fetches
     * products again before paying, and any other action is ignored.
     */
    inner class JumpPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(getLogTag(), "action: ${intent?.action}")
            val action = intent?.action
            if(action != null){
                if (action == "com.welsatec.sweetfun.go.alipay.pay") {
                    val disposable = PayRepo
                        .getProducts("1",FzPref.getReportInfoUnionid())
                        .subscribe({ onProductsBean ->
                            if (null != onProductsBean && onProductsBean.code == 0) {
                                val data = onProductsBean.data
                                if (null != data) {
                                    // This path starts a payment for the first memberType 6 product
                                    // in the reply.
                                    for (productsResult in data) {
                                        if (productsResult.memberType == 6) {
                                            payAlipay(productsResult.productId, productsResult.orderTypeId)
                                            break
                                        }
                                    }
                                }
                            }
                        }) { throwable -> toast("支付异常") }
                    addDisposable(disposable)
                } else if (action == "com.welsatec.sweetfun.go.wechat.pay") {
                    // The WeChat path reuses payWechatWithProducts, which picks the same first
                    // memberType 6 product as the Alipay loop above.
                    val disposable = PayRepo
                        .getProducts("1",FzPref.getReportInfoUnionid())
                        .subscribe({ onProductsBean ->
                            payWechatWithProducts(onProductsBean)
                        }) { throwable -> }
                    addDisposable(disposable)
                }
            }
        }
    }
}
