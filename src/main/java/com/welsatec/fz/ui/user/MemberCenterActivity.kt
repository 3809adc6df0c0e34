/*
 * Shows a member center screen with the user's avatar, nickname and crown, a product list from
 * PayRepo list "2", and links to order history, the app center and the activities center. onCreate
 * draws the cached user info, wires the listeners and requests products. onResume then fetches
 * fresh user info, stores it in FzPref as JSON and redraws the header. Tapping a price goes
 * through purchaseProduct, which opens login, a product PayDialog, or an OpenVipDialog that leads
 * to a membership PayDialog. After a payment callback, user info and products are each refreshed
 * twice, two seconds apart.
 */
package com.welsatec.fz.ui.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.ProductsResult
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.dialog.OpenVipDialog
import com.welsatec.fz.utils.AppUtils
import com.welsatec.fz.utils.getCachedUserInfo
import com.welsatec.fz.widget.view.EmptyView
import app.ui.binding.ActivityMemberCenterBinding
import dialog.PayDialog
import glide.GlideApp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker
import app.tracking.ImageLoadUtils
import app.tracking.ScreenUtils

class MemberCenterActivity : BaseActivity() {

    /**
     * Lazy, so the first access inflates the binding and every later getBinding call returns that
     * same instance.
     */
    private val _binding by lazy { ActivityMemberCenterBinding.inflate(LayoutInflater.from(this)) }

    /**
     * Null until onCreate assigns it; requestProducts reaches it through ?. so a callback that
     * arrives earlier does nothing.
     */
    private var productAdapter: ProductAdapter? = null

    private var emptyView: EmptyView? = null

    override fun getBinding(): ActivityMemberCenterBinding {
        return _binding
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Deferred with post so the status bar view already has layout params when its height is
        // set to the value from ScreenUtils.getStatusBarHeight.
        getBinding().statusBar.post {
            val layoutParams = getBinding().statusBar.layoutParams
            layoutParams.height = ScreenUtils.getStatusBarHeight(this@MemberCenterActivity)
            getBinding().statusBar.layoutParams = layoutParams
        }

        // If no user info is cached, the header keeps its layout defaults until loadUserInfo
        // succeeds in onResume.
        val cachedUserInfo = getCachedUserInfo()
        if (null != cachedUserInfo) {
            updateUserView(cachedUserInfo)
        }

        getBinding().btnBack.setOnClickListener {
            finish()
        }

        // The avatar and nickname share one handler: only a cached user with userType 0 is
        // reported and sent on; any other type, or an empty cache, ignores the tap.
        getBinding().ivAvatar.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                val cachedUserInfo = getCachedUserInfo()
                if (null != cachedUserInfo) {
                    if (cachedUserInfo.userType == 0) {
                        EventTracker.instance.reportEvent(this@MemberCenterActivity, false, "member_center_login")
                        navigateToLoginIfNeeded()
                    }
                }
            }
        })

        getBinding().tvNickname.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                val cachedUserInfo = getCachedUserInfo()
                if (null != cachedUserInfo) {
                    if (cachedUserInfo.userType == 0) {
                        EventTracker.instance.reportEvent(this@MemberCenterActivity, false, "member_center_login")
                        navigateToLoginIfNeeded()
                    }
                }
            }
        })

        getBinding().tvBuyHistory.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.instance.reportEvent(this@MemberCenterActivity, false, "member_center_buy_history")
                startActivity(Intent(this@MemberCenterActivity, OrderActivity::class.java))
            }
        })

        getBinding().btnAppCenter.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.instance.reportEvent(this@MemberCenterActivity, false, "member_go_huddle_app_center")
                startActivity(Intent(this@MemberCenterActivity, PilipalaActivity::class.java))
            }
        })

        getBinding().btnActivitiesCenter.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.instance.reportEvent(this@MemberCenterActivity, false, "member_go_activities_center")
                startActivity(Intent(this@MemberCenterActivity, ActivitiesCenterActivity::class.java))
            }
        })

        // Created before the first requestProducts call so the failure branches there have a view
        // to attach.
        emptyView = EmptyView(this).apply { setErrorText("暂无特价商品") }

        getBinding().recyclerView.layoutManager = LinearLayoutManager(this@MemberCenterActivity)
        // BaseQuickAdapter passes clicks on child views to setOnItemChildClickListener only for
        // ids registered here, so both price labels must be listed.
        productAdapter = ProductAdapter(R.layout.item_sale_list).apply {
            addChildClickViewIds(R.id.tv_passerby_price, R.id.tv_vip_price)
        }
        getBinding().recyclerView.adapter = productAdapter


        // position indexes the adapter's own data list; the member price passes true to
        // purchaseProduct, the non-member price passes false.
        productAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val result = adapter.data[position] as ProductsResult
            when (view.id) {
                R.id.tv_vip_price -> {
                    EventTracker.instance.reportEvent(view.context, false, "sale_member_price_click")
                    purchaseProduct(view.context, true, result)
                }

                R.id.tv_passerby_price -> {
                    EventTracker.instance.reportEvent(view.context, false, "sale_non_member_price_click")
                    purchaseProduct(view.context, false, result)
                }
            }
        }
        requestProducts()
    }

    /**
     * Decision order: with no cached user nothing happens, userType 0 opens LoginActivity, a
     * member price for a member opens the product dialog, a member price for a non-member opens
     * OpenVipDialog, and a non-member price always opens the product dialog.
     */
    private fun purchaseProduct(context: Context, isVipPrice: Boolean, result: ProductsResult) {
        val cachedUserInfo = getCachedUserInfo()
        if (null != cachedUserInfo) {
            if (cachedUserInfo.userType == 0) {
                startActivity(Intent(context, LoginActivity::class.java))
            } else {
                if (isVipPrice) {
                    if (cachedUserInfo.isMember) {
                        showGoodsPayDialog(result)
                    } else {
                        // The purchase button of this tip dialog opens the membership payment flow
                        // rather than paying for the tapped product.
                        OpenVipDialog.newInstance()
                            .apply {
                                setOnPurchaseClick { showMemberPayDialog() }
                            }.show(supportFragmentManager, "VipTipDialog")
                    }
                } else {
                    showGoodsPayDialog(result)
                }
            }
        }
    }

    /**
     * Pays for the single tapped product with the fixed second argument 2; the refresh coroutine
     * runs in the dialog's lifecycleScope, so the delayed refresh is cancelled if the dialog is
     * destroyed within two seconds.
     */
    private fun showGoodsPayDialog(productsResult: ProductsResult) {
        PayDialog.newInstance().apply {
            setOnWechatPayClick {
                this@MemberCenterActivity.wechatPay0(productsResult.productId, 2) {
                    // Refresh right away and once more after two seconds
                    this@apply.lifecycleScope.launch {
                        loadUserInfo()
                        requestProducts()
                        delay(2000)
                        loadUserInfo()
                        requestProducts()
                    }
                }
            }
            // Mirrors the WeChat branch with alipay0 and the same double refresh.
            setOnAlipayClick {
                this@MemberCenterActivity.alipay0(productsResult.productId, 2) {
                    this@apply.lifecycleScope.launch {
                        loadUserInfo()
                        requestProducts()
                        delay(2000)
                        loadUserInfo()
                        requestProducts()
                    }
                }
            }
        }.show(supportFragmentManager, "PayDialog")
    }

    /**
     * Unlike showGoodsPayDialog, this fetches product list "1" only when a payment button is
     * tapped, and passes each product's own orderTypeId.
     */
    private fun showMemberPayDialog() {
        PayDialog.newInstance().apply {
            setOnWechatPayClick {
                // The request is registered through the dialog's addRequest rather than the
                // activity's.
                this@apply.addRequest(
                    PayRepo.getProducts("1", FzPref.instance.reportInfoUnionid).subscribe(
                        {
                            if (null != it && it.code == 0) {
                                // A payment is started for every product in list "1" whose
                                // memberType is 4. The list is fetched fresh on each click, a
                                // non-zero code does nothing, and a request error shows a toast.
                                it.data?.forEach { result ->
                                    if (result.memberType == 4) {
                                        this@MemberCenterActivity.wechatPay0(result.productId, result.orderTypeId) {
                                            this@apply.lifecycleScope.launch {
                                                loadUserInfo()
                                                requestProducts()
                                                delay(2000)
                                                loadUserInfo()
                                                requestProducts()
                                            }
                                        }
                                    }
                                }
                            }
                        },
                        {
                            // Only a failed request shows this toast; a reply with a null body or
                            // a non-zero code gives no feedback.
                            Toast.makeText(this@MemberCenterActivity, "获取商品失败，请重试", Toast.LENGTH_SHORT).show()
                        }
                    )
                )
            }
            // Same filter, payment start and refresh as the WeChat branch, using alipay0.
            setOnAlipayClick {
                this@apply.addRequest(
                    PayRepo.getProducts("1", FzPref.instance.reportInfoUnionid).subscribe(
                        {
                            if (null != it && it.code == 0) {
                                it.data?.forEach { result ->
                                    if (result.memberType == 4) {
                                        this@MemberCenterActivity.alipay0(result.productId, result.orderTypeId) {
                                            this@apply.lifecycleScope.launch {
                                                loadUserInfo()
                                                requestProducts()
                                                delay(2000)
                                                loadUserInfo()
                                                requestProducts()
                                            }
                                        }
                                    }
                                }
                            }
                        },
                        {
                            Toast.makeText(this@MemberCenterActivity, "获取商品失败，请重试", Toast.LENGTH_SHORT).show()
                        }
                    )
                )
            }
        }.show(supportFragmentManager, "PayDialog")
    }

    /**
     * Possible outcomes: code 0 with non-null data passes that list to m1; a null data field, a
     * non-zero code or a request error passes null to m1 and attaches emptyView.
     */
    private fun requestProducts() {
        addRequest(
            PayRepo.getProducts("2", FzPref.instance.reportInfoUnionid).subscribe(
                {
                    if (it.code == 0) {
                        val data = it.data
                        if (null != data) {
                            // A non-null list is passed on even when it is empty, and emptyView is
                            // not attached in that case.
                            productAdapter?.m1(data)
                        } else {
                            emptyView?.let { view ->
                                productAdapter?.m1(null)
                                productAdapter?.setEmptyView(view)
                            }
                        }
                    } else {
                        emptyView?.let { view ->
                            productAdapter?.m1(null)
                            productAdapter?.setEmptyView(view)
                        }
                    }
                },
                {
                    // The error handler also keeps the failure from reaching RxJava as an
                    // unhandled error.
                    emptyView?.let { view ->
                        productAdapter?.m1(null)
                        productAdapter?.setEmptyView(view)
                    }
                }
            )
        )
    }

    /**
     * Fetches user info; a null body or result, and any error (the empty handler), leave the cache
     * and the header unchanged.
     */
    private fun loadUserInfo() {
        addRequest(
            UserRepo.getUserInfo().subscribe(
                {
                    val result = it?.result
                    if (null != result) {
                        // The Gson JSON is written to FzPref.userInfo before the header is
                        // redrawn.
                        FzPref.instance.userInfo = Gson().toJson(result)
                        updateUserView(result)
                    }
                },
                {}
            )
        )
    }

    /**
     * Checks the cached user again, so a null cache or any userType other than 0 starts nothing.
     */
    private fun navigateToLoginIfNeeded() {
        getCachedUserInfo()?.let {
            if (it.userType == 0) {
                startActivity(Intent(this@MemberCenterActivity, LoginActivity::class.java))
            }
        }
    }

    /**
     * Crown rules: a member gets the gold crown and it is shown; a non-member gets the gray crown,
     * hidden when userType is 0 and shown otherwise.
     */
    @SuppressLint("SetTextI18n")
    private fun updateUserView(result: UserInfoResult) {
        if (result.isMember) {
            getBinding().ivCrown.setBackgroundResource(R.drawable.ic_gold_crown)
            getBinding().ivCrown.visibility = View.VISIBLE
        } else {
            getBinding().ivCrown.setBackgroundResource(R.drawable.ic_gray_crown)
            if (result.userType == 0) {
                getBinding().ivCrown.visibility = View.GONE
            } else {
                getBinding().ivCrown.visibility = View.VISIBLE
            }
        }
        // userType 0 gets the fixed login prompt text and the default avatar resource, whatever
        // nickname or image URL the result holds.
        if (result.userType == 0) {
            getBinding().tvNickname.text = "点击登录"
            ImageLoadUtils.loadResourceImage(getBinding().ivAvatar, R.drawable.default_avatar)
        } else {
            val nickName = result.nickname
            // A null nickname or headimgurl leaves the text or image from the previous call in
            // place.
            if (null != nickName) {
                // Only userType 1 nicknames go through AppUtils.formatNickname; other non-zero
                // types show the raw nickname.
                if (result.userType == 1) {
                    getBinding().tvNickname.text = AppUtils.formatNickname(nickName)
                } else {
                    getBinding().tvNickname.text = nickName
                }
            }
            val headUrl = result.headimgurl
            if (null != headUrl) {
                ImageLoadUtils.loadUrlImage(getBinding().ivAvatar, headUrl)
            }
        }
    }

    /**
     * Runs on every return to the screen, such as after LoginActivity or OrderActivity, so the
     * header reflects any login or purchase made there.
     */
    override fun onResume() {
        super.onResume()
        loadUserInfo()
    }

    /**
     * Binds ProductsResult rows into item_sale_list; inner, so it belongs to this activity
     * instance.
     */
    @Suppress("NotifyDataSetChanged")
    inner class ProductAdapter(layoutResId: Int) : BaseQuickAdapter<ProductsResult, BaseViewHolder>(layoutResId)  {

        override fun convert(holder: BaseViewHolder, item: ProductsResult) {
            // The banner is loaded with Glide into iv_bg, using the row view's context.
            GlideApp.with(holder.itemView.context)
                .load(item.banner)
                .into(holder.getView<ImageView>(R.id.iv_bg))
            // The visibility is set in both branches because a recycled holder may still show the
            // previous row's state.
            if (item.haveBuy){
                holder.getView<ImageView>(R.id.iv_has_buy).visibility = View.VISIBLE
            }else{
                holder.getView<ImageView>(R.id.iv_has_buy).visibility = View.GONE
            }
            // The non-member price text is written in both branches because holders are recycled.
            if (item.memPrice != null) {
                holder
                    .getView<TextView>(R.id.tv_passerby_price)
                    .text = "非会员价${item.price}"
            } else {
                holder
                    .getView<TextView>(R.id.tv_passerby_price)
                    .text = "非会员价${item.price}"
            }
            // memPrice is placed in the text without a null check, unlike the branch above.
            holder
                .getView<TextView>(R.id.tv_vip_price)
                .text = "会员价${item.memPrice}"
        }

    }


    override fun isDarkStatus(): Boolean {
        return false
    }
}
