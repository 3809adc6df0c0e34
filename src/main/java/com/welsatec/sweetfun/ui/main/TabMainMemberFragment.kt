/*
 * Drives the member tab screen: a header for the cached or freshly fetched user, a five-page
 * ViewPager with a MagicIndicator title strip, and a bottom area for buying the membership product
 * with WeChat Pay or Alipay. Each resume fetches user info and the product list, and each product
 * whose memberType is 6 triggers an unpaid-order lookup that can show a continue-pay bar with a
 * one-second countdown. Purchases start from the pay buttons or from local broadcasts, go through
 * PayRepo.pay, and hand the returned body either to the WeChat SDK or to an Alipay PayTask on a
 * worker thread. Alipay results come back through payHandler and WeChat results through
 * WechatPayReceiver; on success both clear FzPref.unpaidType, reload products and fetch user info
 * now and again after a 2000 delay. FzPref.unpaidType, mOrderId, isShowPay and countDownDisposable
 * are the shared state linking ordering, resuming and the countdown.
 */
package com.welsatec.sweetfun.ui.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.http.bean.PayBean
import com.welsatec.sweetfun.http.bean.ProductsBean
import com.welsatec.sweetfun.http.bean.UnpaidBean
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.setting.SettingActivity
import com.welsatec.sweetfun.ui.user.LoginActivity
import com.welsatec.sweetfun.ui.user.VipFragment
import com.welsatec.sweetfun.ui.user.CollectionFragment
import com.welsatec.sweetfun.ui.user.BoughtListFragment
import com.welsatec.sweetfun.ui.user.SkinTabFragment
import com.welsatec.sweetfun.ui.web.ExternalWebActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.sweetfun.utils.DisplayUtil
import com.welsatec.sweetfun.utils.getCachedUserInfo
import com.welsatec.sweetfun.utils.dpToPx
import com.welsatec.sweetfun.widget.magic.ScaleTransitionPagerTitleView
import com.tencent.mm.opensdk.modelpay.PayReq

import app.ui.gone
import app.ui.setDebouncedClickListener

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.json.JSONObject

import com.welsatec.sweetfun.ui.user.ProductionFragment

import app.tracking.MobEventTracker
import com.welsatec.sweetfun.utils.AppUtils
import analytics.agg.DateUtils
import util.MiniProgramLauncher
import app.tracking.loadResource
import app.tracking.loadUrl
import app.tracking.DebouncedClickListener
import app.tracking.ScreenUtils

import databinding.FragmentTabMainMemberBinding

import java.util.concurrent.TimeUnit

/**
 * 会员
 */
class TabMainMemberFragment : BaseFragment() {

    /**
     * Builds the fragment with the entry code stored under "from"; onViewCreated reads it back,
     * and only the value 1 switches the header to the back-button layout.
     */
    companion object {
        fun newInstance(from: Int): TabMainMemberFragment {
            val args = Bundle().apply { putInt("from", from) }
            return TabMainMemberFragment().apply { arguments = args }
        }
    }

    // 碎片中的视图组件
    internal lateinit var binding: FragmentTabMainMemberBinding

    // 启动入口
    private var from: Int = 0

    private var animatorSet: AnimatorSet? = null
    private var scaleXObjectAnimator: ObjectAnimator? = null
    private var scaleYObjectAnimator: ObjectAnimator? = null
    /**
     * Holds the countdown subscription; startCountdown assigns it and stopCountdown disposes it,
     * and a disposed instance stays here until the next start replaces it.
     */
    private var countDownDisposable: DisposableSubscriber<Long>? = null

    // 支付成功回调
    var payCallback: (() -> Unit)? = null

    // 返回按钮回调
    var loginCallback: (() -> Unit)? = null

    private val TAG = "MemberFragment"

    // 协议选择
    private var isProtocol: Boolean = true

    /**
     * True only while the first page is selected; onPageSelected recomputes it and passes it to
     * updatePayLayout.
     */
    private var isShowPayLayout = true

    // 当前页签
    private var currentPosition: Int = 0

    // 接收发起支付的广播
    private var refreshReceive: SearchHistoryDb? = null

    /**
     * Tab titles, indexed in step with the fragments added in createTabFragments; the indicator's
     * count comes from this list and the pager's from fragmentList, so both must keep the same
     * length and order.
     */
    private val titles = arrayListOf("会员", "收藏", "已使用", "已购买", "我的作品")

    /**
     * Reused list of page fragments; createTabFragments clears it before refilling, so building
     * the tabs again replaces the pages instead of appending.
     */
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Order type of the last payment started by payWechat or payAlipay; the Alipay result handler
     * reloads products only when it equals 1.
     */
    private var type = 1

    private var radiusPx = Resources.getSystem().displayMetrics.density * 10

    /**
     * The what value that tags Alipay result Messages, so handleMessage can ignore anything else
     * that lands in payHandler's queue.
     */
    private val alipayRequestCode = 1
    /**
     * Created with the no-argument constructor, so handleMessage runs on the Looper of the thread
     * that builds the fragment; the Alipay worker threads send their result maps here so every UI
     * change after a payment happens on that thread.
     */
    private val payHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == alipayRequestCode) {
                // The worker thread puts the raw result map from payV2 into obj; AlipayResult
                // wraps it to read result and resultStatus.
                val map = msg.obj as Map<String, String>
                val payResult = AlipayResult(map)
                val resultInfo: String? = payResult.result// 同步返回需要验证的信息
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (resultStatus == "9000") {
                    Log.d(TAG, "支付宝支付成功: ")
                    // With the unpaid type cleared, a later continue-pay tap only logs and does
                    // nothing until a new order sets it again.
                    FzPref.unpaidType = ""

                    // type was set from orderTypeId by payAlipay; reloading products leads through
                    // onProducts and loadUnpaidOrder to onUnpaidOrder, which hides or restarts the
                    // continue-pay bar.
                    if( type == 1 ) {
                        // 重新查询未支付订单
                        loadProducts()
                    }

                    toast("支付成功", Toast.LENGTH_LONG)
                    MobEventTracker.trackPaySucc(mContext)

                    // User info is fetched right away and once more when delayedRefresh runs after
                    // the 2000 delay, which also asks the member page to reload its list.
                    loadUserInfo()
                    postDelayed({
                        delayedRefresh()
                    },2000)

                    // Runs after the toast and refresh requests have been issued; it is never
                    // called on the failure branch.
                    payCallback?.invoke()
                } else {
                    // Any resultStatus other than "9000", including null, takes this branch.
                    if( type == 1 ) {
                        // 重新查询未支付订单
                        loadProducts()
                    }
                    // 支付失败
                    toast("支付失败")
                    MobEventTracker.trackPayFail(mContext)
                }
            }
        }
    }

    /**
     * Order id of the latest unpaid order reported by onUnpaidOrder; the continue-pay button sends
     * it to orderPayAgain. Only non-null ids ever overwrite it.
     */
    private var mOrderId: String? = ""

    /**
     * Copied from the last user passed to applyUserInfo.
     */
    private var userType = 0  // 0:游客

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTabMainMemberBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Unregisters both local receivers registered in onViewCreated, stops the countdown, and drops
     * every pending message and callback in payHandler, including a delayed refresh posted by
     * WechatPayReceiver and an Alipay result not yet handled.
     */
    override fun onDestroy() {
        super.onDestroy()

        unregisterWechatReceiver()
        unregisterPayReceiver()

        // 取消订阅
        stopCountdown()

        // 页面销毁时，清理 handler 中所有的消息和回调，避免内存泄漏
        payHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on every resume, so coming back from login, settings or a payment app refetches the
     * user and re-checks for an unpaid order.
     */
    override fun onResume() {
        super.onResume()

        Log.d(TAG, "onResume: ")

        loadUserInfo()
        // 查询未支付订单
        loadProducts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posting defers the height change until the status bar view is attached, so its
        // layoutParams exist when they are read.
        binding.statusBarView.post {
           adjustHeaderHeight()
        }

        from = arguments?.getInt("from", 0) ?: 0

        // Entry 1 shows back instead of settings and pulls the bottom area down: the bottom layout
        // loses its bottom margin and the protocol checkbox gets a bottom margin of 10, which
        // LayoutParams treats as pixels, not dp.
        if (from == 1) {
            binding.ivBack.visibility = View.VISIBLE
            binding.ivSetting.visibility = View.GONE

            val layoutParams = binding.bottomLayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.bottomMargin = 0
            binding.bottomLayout.layoutParams = layoutParams
            val anotherLayoutParams = binding.ivProtocol.layoutParams as ConstraintLayout.LayoutParams
            anotherLayoutParams.bottomMargin = 10
            binding.ivProtocol.layoutParams = anotherLayoutParams
        } else {
            binding.ivBack.visibility = View.GONE
            binding.ivSetting.visibility = View.VISIBLE
        }

        // 点击返回
        binding.ivBack.setOnClickListener {
            onBackClick(it)
        }

        (binding.ivService).setDebouncedClickListener {
            // homePop is read again at click time; when it is null nothing happens, and jump types
            // other than 1, 3 and 5 are ignored.
            val autoReply = FzApp.instance.homePop
            if (autoReply != null) {
                when (autoReply.jumpType) {
                    1 -> {
                        MiniProgramLauncher.launch(autoReply.miniproId, autoReply.jumpUrl)
                    }

                    3 -> {
                        // When the install check on the popup's appPackageName fails, a toast asks
                        // for QQ; otherwise a fixed key goes to openQqChat, whose false result on
                        // failure is not used here.
                        val qqFriend = AppUtils.isAppInstalled(mContext, autoReply.appPackageName)
                        if (qqFriend) {
                            openQqChat("OeT1DpiLxAMumATp4XGZ4k1KYJLjeZ_h")
                        } else {
                            toast("请先安装QQ")
                        }
                    }

                    5 -> {
                        val intent = Intent(mContext, ExternalWebActivity::class.java)
                        intent.putExtra("url", autoReply.jumpUrl)
                        startActivity(intent)
                    }
                }
            }
        }

        // 点击 设置 按钮
        binding.ivSetting.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackEvent(mContext, "member_settings")
                // 跳转到设置界面
                startActivity(Intent(mContext, SettingActivity::class.java))
            }
        })

        // 点击微信支付
        binding.wechatPayLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackEvent(mContext, "member_wechat_pay")

                // 如果协议未选定，则需要提示选定
                if (!isProtocol) {
                    toast("请先阅读并同意服务条款")
                    return
                }

                // Payment needs cached user info: with an empty FzPref.userInfo the tap does
                // nothing, a guest (userType 0) is sent to login with payType "wechat", and any
                // other user gets the product list fetched fresh before paying.
                val userInfo = FzPref.userInfo
                if(userInfo.isNotEmpty()) {
                    val user = Gson().fromJson(userInfo, UserInfoResult::class.java)
                    if(user.userType == 0) {
                        startActivity(Intent(mContext,LoginActivity::class.java).putExtra("payType","wechat"))
                    } else {
                        // The product list is requested again here rather than reused from
                        // onResume, so the product id and order type come from the list at tap
                        // time.
                        addDisposable(PayRepo.getProducts("1",FzPref.reportInfoUnionid)
                            .subscribe({
                                if(it != null){
                                    if(it.code == 0){
                                        if(it.data != null){
                                            // Only the first product with memberType 6 is paid. A
                                            // failed request shows a toast; a non-zero code does
                                            // nothing visible.
                                            for(result in it.data){
                                                if(result.memberType == 6){
                                                    payWechat(result.productId,result.orderTypeId)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            },{
                                toast("支付异常")
                            }))
                    }
                }
            }
        })

        // 点击支付宝支付
        binding.alipayLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // Same protocol gate, guest check and product lookup as the WeChat button; only
                // the payType extra given to login and the call to payAlipay differ.
                MobEventTracker.trackEvent(mContext, "member_alipay")

                if (!isProtocol) {
                    toast("请先阅读并同意服务条款")
                    return
                }

                val userInfo = FzPref.userInfo
                if(userInfo.isNotEmpty()) {
                    val user = Gson().fromJson(userInfo, UserInfoResult::class.java)
                    if(user.userType == 0) {
                        startActivity(Intent(mContext,LoginActivity::class.java).putExtra("payType","alipay"))
                    } else {
                        addDisposable(PayRepo.getProducts("1",FzPref.reportInfoUnionid)
                            .subscribe({
                                if(it != null){
                                    if(it.code == 0){
                                        if(it.data != null){
                                            for(result in it.data){
                                                if(result.memberType == 6){
                                                    payAlipay(result.productId,result.orderTypeId)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            },{
                                toast("支付异常")
                            }))
                    }
                }
            }
        })

        // 勾选协议
        binding.ivProtocol.setOnClickListener {
            onProtocolClick(it)
        }

        // 详细的会员服务协议
        setupProtocolText()

        // 登录
        binding.ivAvatar.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // Only guests react to a tap on the avatar, going to login; signed-in users and an
                // empty cached user get no response.
                val userInfo = FzPref.userInfo
                if(userInfo.isNotEmpty()) {
                    val user = Gson().fromJson(userInfo, UserInfoResult::class.java)

                    if(user.userType == 0) {
                        MobEventTracker.trackEvent(mContext, "member_go_login")
                        startActivity(Intent(mContext,LoginActivity::class.java))
                    }
                }
            }
        })

        // 登录
        binding.tvNickname.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // Mirrors the avatar handler so the nickname text is also a login target for
                // guests.
                val userInfo = FzPref.userInfo
                if(userInfo.isNotEmpty()) {
                    val user = Gson().fromJson(userInfo, UserInfoResult::class.java)

                    if(user.userType == 0) {
                        MobEventTracker.trackEvent(mContext, "member_go_login")
                        startActivity(Intent(mContext,LoginActivity::class.java))
                    }
                }
            }
        })

        binding.payLayout.setOnClickListener {
            onPayLayoutClick(it)
        }

        // Scrolling the app bar further toward collapsed hides the pay layout; see onAppBarOffset.
        setupAppBarListener()

        //注册支付广播
        registerPayReceiver()
        // Both receivers are registered on each view creation; each register method first
        // unregisters the earlier instance, so a recreated view does not get each broadcast twice.
        registerWechatReceiver()

        // 根据用户是否登录显示不同的界面
        val userInfo = getCachedUserInfo()
        if(userInfo != null){
            applyUserInfo(userInfo)
        }

        setupPayButton()

        // 初始化 viewPager、tab、magicIndicator
        setupViewPager(createTabFragments(),titles)

        // 初始化 在线客服
        loadPopup()
    }

    /**
     * Listens for the two in-process actions that start a WeChat or Alipay purchase;
     * SearchHistoryDb handles them.
     */
    private fun registerPayReceiver(){
        unregisterPayReceiver()
        refreshReceive = SearchHistoryDb()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.go.wechat.pay")
        intentFilter.addAction("com.welsatec.sweetfun.go.alipay.pay")
        LocalBroadcastManager.getInstance(mContext).registerReceiver(refreshReceive!!, intentFilter)
    }

    /**
     * Listens for the WeChat payment result action, whose errCode extra WechatPayReceiver turns
     * into success, cancel or error.
     */
    private fun registerWechatReceiver(){
        unregisterWechatReceiver()
        wechatPayReceiver = WechatPayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.wechat.pay")
        LocalBroadcastManager.getInstance(mContext).registerReceiver(wechatPayReceiver!!, intentFilter)
    }

    /**
     * Does nothing until registerPayReceiver has created a receiver.
     */
    private fun unregisterPayReceiver(){
        if (refreshReceive != null) {
            // 先取消BroadcastReceiver 以免调用已经销毁的Activity
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(refreshReceive!!)
        }
    }

    private fun unregisterWechatReceiver(){
        if (wechatPayReceiver != null) {
            // 先取消BroadcastReceiver 以免调用已经销毁的Activity
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(wechatPayReceiver!!)
        }
    }

    /**
     * lastOffset lives in this method's scope and is captured by the listener, so it keeps the
     * previous absolute offset between callbacks.
     */
    private fun setupAppBarListener(){
        var lastOffset = 0
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            lastOffset = onAppBarOffset(lastOffset, verticalOffset)
        })
    }

    /**
     * Hides the pay layout only when the absolute offset grows, that is, while the bar collapses.
     * Example: previous 0 and offset -40 gives 40 > 0, so it hides and returns 40; a following -30
     * gives 30, not above 40, so nothing is hidden and 30 is stored.
     */
    private fun onAppBarOffset(
        lastOffset: Int,
        verticalOffset: Int
    ): Int {
        val abs = Math.abs(verticalOffset)
        if (abs > lastOffset) {
            hidePayLayout()
        }

        return abs
    }

    /**
     * Public so other code can hide the pay layout; it acts only when payLayout is VISIBLE.
     */
    fun hidePayLayout() {
        if(binding.payLayout.visibility == View.VISIBLE){
            binding.payLayout.gone()
        }
    }

    /**
     * Builds one fresh instance per tab in title order; the VipFragment is also kept in
     * memberFragment so delayedRefresh can ask it to reload.
     */
    private fun createTabFragments(): java.util.ArrayList<Fragment> {
        fragmentList.clear()
        memberFragment = VipFragment()
        fragmentList.add(memberFragment!!)
        fragmentList.add(CollectionFragment())
        fragmentList.add(SkinTabFragment())
        fragmentList.add(BoughtListFragment())
        fragmentList.add(ProductionFragment())
        return fragmentList
    }

    /**
     * Wires the pager to TabPagerAdapter, tracks each page switch, and builds the MagicIndicator
     * title strip bound to the pager.
     */
    private fun setupViewPager(
        fragmentList: java.util.ArrayList<Fragment>,
        titles: ArrayList<String>
    ) {
        // The first page is tracked here because ViewPager does not call onPageSelected for the
        // page it shows initially.
        MobEventTracker.trackEvent(mContext, "member_member_tab")
        binding.viewPager.adapter = TabPagerAdapter(childFragmentManager, fragmentList)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Leaving page 0 hides both the continue-pay and pay layouts; returning to page 0
            // shows the continue-pay bar only if isShowPay is set, and payLayout stays hidden.
            override fun onPageSelected(position: Int) {
                // currentPosition lets loadUserInfo know whether a guest is still on the works
                // page.
                currentPosition = position
                isShowPayLayout = currentPosition == 0
                when (position) {
                    0 -> {
                        // 会员tab
                        MobEventTracker.trackEvent(mContext, "member_member_tab")
                    }

                    1 -> {
                        // 收藏tab
                        MobEventTracker.trackEvent(mContext, "member_collect_tab")
                    }

                    2 -> {
                        // 已使用tab
                        MobEventTracker.trackEvent(mContext, "member_used_tab")
                    }

                    3 ->{
                        // 已购买tab
                        MobEventTracker.trackEvent(mContext, "member_purchased_tab")
                    }

                    4 -> {
                        // 我的作品tab
                        MobEventTracker.trackEvent(mContext, "member_production_tab")

                        // Guests choosing the works tab are sent to login; if they come back still
                        // a guest, loadUserInfo moves the pager back to page 0.
                        val userinfo = getCachedUserInfo()
                        if(userinfo != null){
                            if(userinfo.userType == 0){
                                startActivity(Intent(mContext,LoginActivity::class.java))
                            }
                        }
                    }
                }

                updatePayLayout(isShowPayLayout)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // 使用magicindicator，用于switch tab
        val commonNavigator = CommonNavigator(mContext)
        // Not in adjust mode, so titles keep their own widths and the strip scrolls instead of
        // splitting the width evenly.
        commonNavigator.isAdjustMode = false
        // magicIndicator 适配器
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the fixed 26dp line set below instead of following the title
                // width; the sizes are applied only when a context is given.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                if (context != null) {
                    indicator.setLineWidth(dpToPx(context, 26f))
                    indicator.setLineHeight(dpToPx(context, 4f))
                    indicator.setRoundRadius(dpToPx(context, 2f))
                }
                indicator.setStartInterpolator(AccelerateInterpolator())
                indicator.setEndInterpolator(DecelerateInterpolator(2.0f))
                indicator.setColors(Color.parseColor("#FF648E"))
                return indicator
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // Titles scale between 0.9 and full size as pages change and switch between the
                // grey normal and black selected colours.
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.setPadding(DisplayUtil.dpToPx(12f), 0, DisplayUtil.dpToPx(12f), 0)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.minScale = 0.9f
                simplePagerTitleView.normalColor = Color.parseColor("#828797")
                simplePagerTitleView.selectedColor = Color.parseColor("#000000")

                // Tapping a title sets the pager item; ViewPagerHelper.bind then moves the
                // indicator along with the pager's scroll callbacks.
                simplePagerTitleView.setOnClickListener { selectTab(index) }

                return simplePagerTitleView
            }

            private fun selectTab(index: Int) {
                binding.viewPager.currentItem = index
            }
        }
        binding.magicIndicator.navigator = commonNavigator

        // 绑定到ViewPager
        val page: MagicIndicator = binding.magicIndicator
        ViewPagerHelper.bind(page, binding.viewPager)
    }

    /**
     * Loads the popup image into the customer-service icon with Glide; with no homePop the icon
     * keeps what the layout gives it, and its click handler also does nothing.
     */
    private fun loadPopup() {
        // 在线客服
        val autoReply = FzApp.instance.homePop
        if (autoReply != null) {
            Log.d(TAG, "initOnlineService: ${autoReply.popupImage}")
            val builder: RequestBuilder<Drawable> = Glide.with(mContext)
                .load(autoReply.popupImage)
            builder.into(binding.ivService)
        }
    }

    /**
     * Resumes the last unpaid order: sends mOrderId and FzPref.unpaidType to orderPayAgain, then
     * launches the matching SDK with the returned body. An empty unpaid type only logs, and a type
     * other than WECHAT or ALIPAY matches no branch.
     */
    private fun setupPayButton() {
        // 点击继续支付的按钮
        binding.continuePayLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // 记录一下继续支付的事件
                MobEventTracker.trackEvent(context, "pay_again")
                val orderId = mOrderId ?: run {
                    toast("订单id为空，无法继续支付，请重新发起支付订单")
                    return
                }

                val unpaidType = FzPref.unpaidType
                Log.d(TAG,"unpaidType: $unpaidType")

                if(unpaidType.isNotEmpty()) {
                    addDisposable(PayRepo.orderPayAgain(
                        orderId,
                        FzPref.reportInfoUnionid,
                        unpaidType
                    )
                        .subscribe({
                            if (it != null) {
                                when (unpaidType) {
                                    "WECHAT" -> {
                                        // 停止定时器
                                        stopCountdown()
                                        if(it.code == 0) {
                                            val data = it.data
                                            data?.apply {
                                                if (body != null) {
                                                    // The body is a JSON object whose seven fields are
                                                    // copied one to one into the SDK PayReq, as in
                                                    // handleWechatOrder.
                                                    val jsonObject = JSONObject(body)
                                                    val appId = jsonObject.getString("appid")
                                                    val partnerId = jsonObject.getString("partnerid")
                                                    val prepayId = jsonObject.getString("prepayid")
                                                    val nonceStr = jsonObject.getString("noncestr")
                                                    val timeStamp = jsonObject.getString("timestamp")
                                                    val packageStr = jsonObject.getString("package")
                                                    val sign = jsonObject.getString("sign")

                                                    Log.d(
                                                        TAG,
                                                        "appid: $appId" +
                                                                " partnerid:$partnerId" +
                                                                " prepayid:$prepayId" +
                                                                " noncestr:$nonceStr" +
                                                                " timestamp:$timeStamp" +
                                                                " packageStr:$packageStr" +
                                                                " sign:$sign"
                                                    )

                                                    val request = PayReq()
                                                    request.appId = appId
                                                    request.partnerId = partnerId
                                                    request.prepayId = prepayId
                                                    request.nonceStr = nonceStr
                                                    request.timeStamp = timeStamp
                                                    request.packageValue = packageStr
                                                    request.sign = sign

                                                    val wxApi = FzApp.instance.wxApi
                                                    wxApi?.sendReq(request)
                                                }
                                            }
                                        }else{
                                            toast("微信支付异常: ${it.code}")
                                        }
                                    }

                                    "ALIPAY" -> {
                                        // Same stop-then-check order as the WeChat branch.
                                        stopCountdown()
                                        if(it.code == 0) {
                                            it.data?.apply {
                                                val orderInfo = body
                                                if (orderInfo != null) {
                                                    // The PayTask call runs on a separate thread and its
                                                    // result map goes to payHandler, the same path
                                                    // handleAlipayOrder uses, so both outcomes are
                                                    // handled identically.
                                                    val runnable = Runnable {
                                                        val alipay = PayTask(mActivity)
                                                        val result = alipay.payV2(orderInfo, true)
                                                        val msg = Message()
                                                        msg.what = alipayRequestCode
                                                        msg.obj = result

                                                        payHandler.sendMessage(msg)
                                                    }

                                                    // 启动线程
                                                    val payThread = Thread(runnable)
                                                    payThread.start()
                                                }
                                            }
                                        }else{
                                            toast("支付宝支付异常: ${it.code}")
                                        }
                                    }
                                }
                            }
                        },{
                            Log.d(TAG,"errMessage: ${it.message}")
                            toast("支付异常")
                        }))
                }else{
                    Log.d(TAG,"支付类型为空，无法支付: ")
                }
            }
        })
    }

    private fun onPayLayoutClick(view: View) {}

    /**
     * 点击协议切换选择状态
     *
     * @param view
     */
    private fun onProtocolClick(view: View) {
        // Swaps the checkbox drawable for the state being entered, then flips isProtocol; it
        // starts true, so the first tap shows unselected and blocks both pay buttons.
        if (isProtocol) {
            // 选择了未选择的状态
            binding.ivProtocol.setBackgroundResource(R.drawable.ic_protocol_unselected)
        } else {
            // 选择了选中状态
            binding.ivProtocol.setBackgroundResource(R.drawable.ic_protocol_selected)
        }
        isProtocol = !isProtocol
    }

    /**
     * Acts as a toggle: with a live timer it only disposes it and starts nothing, so callers such
     * as onUnpaidOrder call stopCountdown first. Otherwise it ticks once per second on the main
     * thread, the first tick one second after subscribing. Example: 3 formats 3, 2 and 1 on three
     * ticks, then the fourth tick hides the continue-pay bar and stops.
     */
    private fun startCountdown(secondFuture: Int) {
        if (countDownDisposable != null && !countDownDisposable!!.isDisposed) {
            // 计时中则停止计时器
            countDownDisposable!!.dispose()
        } else {
            countdownLeftTime = secondFuture
            countDownDisposable = object : DisposableSubscriber<Long>() {
                override fun onNext(num: Long?) {
                    if (countdownLeftTime >= 1) {
                        val timeStr = DateUtils.formatDuration(countdownLeftTime)
                        binding.tvCountdown.text = "$timeStr 后失效"
                        countdownLeftTime--
                    } else {
                        // At zero the order counts as expired: the bar is hidden and isShowPay
                        // cleared, so switching back to page 0 keeps it hidden.
                        binding.continuePayLayout.visibility = View.GONE
                        isShowPay = false
                        stopCountdown()
                    }
                }

                override fun onError(t: Throwable?) {}
                override fun onComplete() {}
            }
            Flowable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countDownDisposable!!)
        }
    }

    /**
     * Also resets the UI whether or not a timer exists: clears the countdown text, hides the
     * continue-pay bar and clears isShowPay.
     */
    private fun stopCountdown() {
        binding.tvCountdown.text = ""
        binding.continuePayLayout.visibility = View.GONE
        isShowPay = false
        if (countDownDisposable != null) {
            countDownDisposable!!.dispose()
        }
    }

    /**
     * Both spans run from the end of the plain prefix to the end of the text, so only the
     * bracketed agreement title is clickable and coloured.
     */
    private fun setupProtocolText() {
        val spannable = SpannableStringBuilder()

        val nonClickableText = SpannableString("已阅读并同意")
        spannable.append(nonClickableText)

        val clickableText = SpannableString("《会员服务协议》")
        // 添加可点击的文字
        spannable.append(clickableText)

        // 设置 spannable 的点击事件
        spannable.setSpan(
            object : ClickableSpan() {
                // Opens the agreement page in WebActivity.
                override fun onClick(widget: View) {
                    startActivity(
                        Intent(mContext, WebActivity::class.java).putExtra(
                            "url",
                            "http://admin.example/statics/vip_protocol.html"
                        )
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false // 不显示下划线
                }
            },
            nonClickableText.length, spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // ARGB with full alpha; toInt keeps the bit pattern as a negative Int, the form
        // ForegroundColorSpan takes.
        val color = 0xFF51E1D0.toInt()

        // 应用高亮色彩效果
        spannable.setSpan(
            ForegroundColorSpan(color),
            nonClickableText.length, spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 将该 Spannable 设置给 TextView
        binding.tvProtocol.text = spannable
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the title
        // would only be coloured.
        binding.tvProtocol.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Sizes the spacer view to the status bar height so the header content starts below the status
     * bar.
     */
    private fun adjustHeaderHeight() {
        val params = binding.statusBarView.layoutParams
        params.height = ScreenUtils.getStatusBarHeight(mContext)
        binding.statusBarView.layoutParams = params
    }

    /**
     * Kept from createTabFragments so delayedRefresh can reach the member page; null before the
     * tabs are built.
     */
    private var memberFragment: VipFragment? = null

    /**
     * Serves the pre-built fragments by index. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
     * selected page reaches the resumed state; the other pages stop at started.
     */
    class TabPagerAdapter(supportFragmentManager: FragmentManager, val fragmentList: ArrayList<Fragment>) :
        FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = fragmentList.size
        
        override fun getItem(position: Int): Fragment = fragmentList[position]
    }

    /**
     * userType 0 shows the guest name and default avatar; 1 shows a masked nickname, other types
     * the full one, and the avatar loads from headimgurl when present. A null nickname or avatar
     * leaves the previous value on screen.
     */
    private fun applyUserInfo(userResult: UserInfoResult) {
        userType = userResult.userType

        // 游客
        if(userType == 0){
            binding.tvNickname.text = "未登录"
            binding.ivAvatar.loadResource(R.drawable.default_avatar)
        }else{
            userResult.nickname?.apply {
                if(userResult.userType == 1){
                    binding.tvNickname.text = AppUtils.maskNickname(this)
                }else{
                    binding.tvNickname.text = this
                }
            }

            userResult.headimgurl?.apply {
                // 获取当前的用户头像
                binding.ivAvatar.loadUrl(this)
            }
        }

        // Each privilege entry with privilegeSubType 6 sets the crown, so with several such
        // entries the last one decides; with none, the crown keeps its previous state.
        userResult.userPrivileges?.apply {
            // 判断是否是会员，会员显示为高亮色，非会员显示为灰色
            if(members != null){
                for(result in members){
                    if(result.privilegeSubType == 6){
                        if(result.isEffective){
                            // 会员已生效
                            binding.ivCrown.setBackgroundResource(R.drawable.ic_gold_crown)
                            binding.ivCrown.visibility = View.VISIBLE
                        }else{
                            // 会员已失效
                            binding.ivCrown.setBackgroundResource(R.drawable.ic_gray_crown)
                            if(userType == 0 ){
                                // 游客 未登录状态下，隐藏
                                binding.ivCrown.visibility = View.GONE
                            }else{
                                // 登录状态下，显示灰色的皇冠
                                binding.ivCrown.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the user, stores it as JSON in FzPref.userInfo for the click handlers that read it
     * back, and redraws the header. Errors are ignored, leaving the header on earlier data.
     */
    private fun loadUserInfo() {
        // 会员信息
        addDisposable(UserRepo.getUserInfo()
            .subscribe({
                if(it != null){
                    it.result?.apply {
                        val json = Gson().toJson(this)
                        FzPref.userInfo = json
                        // Inside apply, userType resolves to the fetched user's property, not the
                        // fragment field, so this checks the fresh value.
                        if(userType == 0 ){
                            if(currentPosition == 4){
                                // 游客状态，不能查看我的作品，切回会员页
                                binding.viewPager.currentItem = 0
                            }
                        }

                        applyUserInfo(this)
                    }
                }
            }, {
            }))
    }

    private var wechatPayReceiver : WechatPayReceiver? = null

    /**
     * Called on page changes: page 0 shows the continue-pay bar only while isShowPay is set; any
     * other page hides both the bar and the pay layout.
     */
    private fun updatePayLayout(isShow : Boolean) {
        if(isShow){
            if(isShowPay){
                binding.continuePayLayout.visibility = View.VISIBLE
            }else{
                binding.continuePayLayout.visibility = View.GONE
            }
        }else{
            binding.continuePayLayout.visibility = View.GONE
            binding.payLayout.visibility = View.GONE
        }
    }

    /**
     * Registered in registerWechatReceiver. A missing errCode defaults to 100, which falls into
     * the generic error branch.
     */
    inner class WechatPayReceiver() : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG,"action: ${intent.action}")
            when (intent.action) {
                "com.welsatec.sweetfun.wechat.pay" -> {
                    // Results are handled only while paySource is 0, the value handleWechatOrder
                    // sets just before sending the request.
                    if(FzApp.instance.paySource == 0){
                        val errCode = intent.getIntExtra("errCode", 100)
                        when(errCode){
                            // Success clears the unpaid type, reloads products to refresh the
                            // continue-pay bar, hides the pay layout, and fetches user info now
                            // and again after 2000 ms through payHandler.
                            0 -> {
                                FzPref.unpaidType = ""
                                loadProducts()
                                toast("支付成功", Toast.LENGTH_LONG)
                                MobEventTracker.trackPaySucc(mContext)

                                hidePayLayout()
                                loadUserInfo()
                                payHandler.postDelayed(
                                    {
                                        delayedRefresh()
                                    }, 2000
                                )

                                payCallback?.invoke()
                            }

                            -2 -> {
                                // -2 gets the cancel message; both non-success branches still
                                // reload products so a still-valid unpaid order reappears in the
                                // continue-pay bar.
                                loadProducts()
                                toast("取消支付", Toast.LENGTH_LONG)
                                MobEventTracker.trackPayFail(mContext)
                            }
                            else -> {
                                loadProducts()
                                toast("支付异常", Toast.LENGTH_LONG)
                                MobEventTracker.trackPayFail(mContext)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the unpaid-order chain: products, then onProducts, loadUnpaidOrder and onUnpaidOrder.
     * A null result or an error changes nothing.
     */
    private fun loadProducts() {
        addDisposable(PayRepo.getProducts("1",FzPref.reportInfoUnionid)
            .subscribe({ result ->
                if (result != null) {
                    onProducts(result)
                }
            }, {

            }))
    }

    /**
     * Every product with memberType 6 gets its own unpaid-order request, so with several the last
     * response to arrive sets the bar.
     */
    private fun onProducts(result: ProductsBean) {
        if (result.code == 0) {
            result.data?.apply {
                for (item in this) {
                    when (item.memberType) {
                        6 -> {
                            loadUnpaidOrder(item.productId, item.orderTypeId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Failures only log, leaving the continue-pay bar as it was.
     */
    private fun loadUnpaidOrder(producNum: Int, orderTypeId: Int) {
        addDisposable(PayRepo.getUnpaidOrder(producNum, orderTypeId,FzPref.reportInfoUnionid)
            .subscribe({ result ->
                onUnpaidOrder(result)
            }, {
                Log.d(TAG, "getUnpaidOrder: ${it.message}")
            }))
    }

    /**
     * Code 0 with a positive expiresInSeconds hides the pay layout and restarts the countdown from
     * that value; code 0 with zero or less leaves the bar unchanged; any other code hides it. A
     * non-null orderId is kept even when the order has expired.
     */
    private fun onUnpaidOrder(result: UnpaidBean) {
        Log.d(TAG, "getUnpaidOrder code: ${result.code} message: ${result.message}")
        if (result.code == 0) {
            result.data?.apply {
                if (orderId != null) {
                    mOrderId = orderId
                }

                // 未支付订单仍在有效期内
                if (expiresInSeconds > 0) {
                    hidePayLayout()

                    // stopCountdown has to run before startCountdown, which would otherwise only
                    // dispose a running timer; it also hides the bar, which the next line shows
                    // again.
                    stopCountdown()
                    binding.continuePayLayout.visibility = View.VISIBLE

                    isShowPay = true

                    // 启动倒计时
                    startCountdown(expiresInSeconds)
                }
            }
        } else {
            binding.continuePayLayout.visibility = View.GONE
            isShowPay = false
            stopCountdown()
        }
    }

    /**
     * Whether an unpaid order is still within its time; updatePayLayout reads it when the user
     * returns to page 0.
     */
    private var isShowPay = false

    /**
     * Seconds left on the countdown; startCountdown overwrites the initial 60 before each run.
     */
    private var countdownLeftTime = 60

    /**
     * 微信支付
     *
     * @param productNumber
     */
    fun payWechat(productNumber: Int, orderTypeId: Int) {
        // Records orderTypeId in type, then creates a WECHAT order. A null wxApi does nothing; a
        // missing WeChat app shows a toast and no order is created.
        type = orderTypeId
        val wxApi = FzApp.instance.wxApi
        if (wxApi != null) {
            if (wxApi.isWXAppInstalled) {
                addDisposable(PayRepo.pay(productNumber,orderTypeId,FzPref.reportInfoUnionid,"WECHAT")
                    .subscribe({ result ->
                        handleWechatOrder(result)
                    }, {
                        onWechatPayError(it)
                    }))
            } else {
                toast("请先安装微信客户端")
            }
        }
    }

    /**
     * 支付宝支付
     *
     * @param productNumber
     */
    fun payAlipay(productNumber: Int, orderTypeId: Int) {
        // type is set before the Alipay check, so it changes even when the check fails and no
        // order is created.
        type = orderTypeId

        if(!AppUtils.isAlipayInstalled(mContext)){
            toast("请先安装支付宝")
            return
        }

        addDisposable(PayRepo.pay(productNumber,orderTypeId,FzPref.reportInfoUnionid,"ALIPAY")
            .subscribe({ result ->
                handleAlipayOrder(result)
            }, {
                onAlipayError(it)
            }))
    }

    /**
     * 支付宝接口
     */
    private fun onAlipayError(err: Throwable) {
        // Only logs; the user sees no message when order creation fails.
        Log.d(TAG, "支付宝支付接口调用失败: ${err.message}")
    }

    /**
     * 处理支付宝订单
     */
    private fun handleAlipayOrder(result: PayBean?) {
        // On code 0 marks the unpaid type ALIPAY, then runs PayTask.payV2 with the order string on
        // a new thread and posts its result map to payHandler. A non-zero code shows a toast; a
        // null result is ignored.
        if (result != null) {
            if (result.code == 0) {
                result.data?.apply {
                    // Set before the body check, so a later continue-pay tap retries with ALIPAY
                    // even if this order never reached PayTask.
                    FzPref.unpaidType = "ALIPAY"

                    val orderInfo = body
                    if (orderInfo != null) {
                        val payRunnable = object : Runnable {
                            override fun run() {
                                val payTask: PayTask = PayTask(mActivity)
                                // This map, including resultStatus, is what payHandler's
                                // handleMessage casts back from obj.
                                val result: Map<String?, String?> = payTask.payV2(orderInfo, true)
                                val message: Message = Message()
                                message.what = alipayRequestCode
                                message.obj = result
                                payHandler.sendMessage(message)
                            }
                        }

                        // 开启另外一个线程
                        val payThread = Thread(payRunnable)
                        payThread.start()
                    }
                }
            } else {
                toast("支付宝支付异常: ${result.code}")
            }
        }
    }

    /**
     * 微信订单
     *
     * @param result
     */
    private fun handleWechatOrder(result: PayBean?) {
        // On code 0 marks the unpaid type WECHAT and sets paySource, then parses the body's seven
        // fields into a PayReq and sends it through wxApi. No result is handled here;
        // WechatPayReceiver handles it. Non-zero codes show a toast; a null result is ignored.
        if (result != null) {
            if (result.code == 0) {
                result.data?.apply {
                    FzPref.unpaidType = "WECHAT"
                    // This is set before sendReq because WechatPayReceiver ignores results unless
                    // paySource is 0.
                    FzApp.instance.paySource = 0
                    if (body != null) {
                        val jsonObject = JSONObject(body)
                        val appId = jsonObject.getString("appid")
                        val partnerId = jsonObject.getString("partnerid")
                        val prepayId = jsonObject.getString("prepayid")
                        val nonceStr = jsonObject.getString("noncestr")
                        val timeStamp = jsonObject.getString("timestamp")
                        val packageStr = jsonObject.getString("package")
                        val sign = jsonObject.getString("sign")

                        Log.d(
                            TAG,
                            "appid: $appId" +
                                    " partnerid:$partnerId" +
                                    " prepayid:$prepayId" +
                                    " noncestr:$nonceStr" +
                                    " timestamp:$timeStamp" +
                                    " packageStr:$packageStr" +
                                    " sign:$sign"
                        )

                        val request = PayReq()
                        request.appId = appId
                        request.partnerId = partnerId
                        request.prepayId = prepayId
                        request.nonceStr = nonceStr
                        request.timeStamp = timeStamp
                        request.packageValue = packageStr
                        request.sign = sign

                        val wxApi = FzApp.instance.wxApi
                        wxApi?.sendReq(request)
                    }
                }
            } else {
                toast("微信支付异常: ${result.code}")
            }
        }
    }

    /**
     * 微信支付接口
     */
    private fun onWechatPayError(err: Throwable) {
        // Only logs; the user sees no message when order creation fails.
        Log.d(TAG, "微信支付接口调用失败: ${err.message}")
    }

    /**
     * Opens a QQ chat through an mqqopensdkapi URI whose url parameter is already percent-encoded,
     * with the key appended last. startActivity throws when no app handles the URI; that is caught
     * and false returned, and true otherwise.
     */
    private fun openQqChat(qq: String): Boolean {
        return try {
            val params = "url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$qq"
            val intent = Intent()
            intent.data =
                Uri.parse("mqqopensdkapi://bizAgent/qm/qr?$params")
            startActivity(intent)
            true
        } catch (e: Exception) {
            // 未安装手Q或安装的版本不支持
            false
        }
    }

    /**
     * 点击返回
     */
    private fun onBackClick(v: View) {
        // Delegates to loginCallback; with none set the back icon does nothing.
        loginCallback?.invoke()
    }

    /**
     * Starts a purchase from an in-process broadcast by fetching products and paying the first one
     * with memberType 6. Unlike the pay buttons it checks neither the protocol box nor the user
     * type.
     */
    inner class SearchHistoryDb : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            Log.d(TAG,"action: $action")
            when (action) {
                "com.welsatec.sweetfun.go.wechat.pay" -> {
                    addDisposable(PayRepo.getProducts("1",FzPref.reportInfoUnionid)
                        .subscribe({
                            if(it != null){
                                if(it.code == 0){
                                    if(it.data != null){
                                        for(result in it.data){
                                            if(result.memberType == 6){
                                                payWechat(result.productId,result.orderTypeId)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        },{
                            toast("支付异常")
                        }))
                }
                "com.welsatec.sweetfun.go.alipay.pay" -> {
                    addDisposable(PayRepo.getProducts("1",FzPref.reportInfoUnionid)
                        .subscribe({
                            if(it != null){
                                if(it.code == 0){
                                    if(it.data != null){
                                        for(result in it.data){
                                            if(result.memberType == 6){
                                                payAlipay(result.productId,result.orderTypeId)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        },{
                            toast("支付异常")
                        }))
                }
            }
        }
    }

    /**
     * Public entry for showing the pay layout; it acts only when payLayout is GONE, so an
     * INVISIBLE layout is left alone.
     */
    fun showPayLayoutIfHidden(){
        if(binding.payLayout.visibility == View.GONE){
            showPayLayout()
        }
    }

    /**
     * 显示支付浮层
     */
    private fun showPayLayout() {
        animatorSet = AnimatorSet()
        binding.payLayout.visibility = View.VISIBLE
    }

    /**
     * 支付完成，延迟两秒重新刷新会员信息
     */
    private fun delayedRefresh(){
        Log.d(TAG,"支付成功后，延迟两个秒后，再次获取用户信息: ")
        // Fetches user info again and, once the tabs are built, asks the VipFragment to reload its
        // member list.
        loadUserInfo()

        memberFragment?.getMemberListInfo()
    }
}
