/*
 * Shows the user's super-membership status and the yearly and per-day price, refetching user info
 * and products on every resume. The two requests are merged into one stream, so the next handler
 * tells them apart by type. User info is saved to preferences as JSON, and its privilege members
 * are kept. The subtype 6 entry sets the header. Products are kept too, and once both requests
 * complete, products are matched to privileges by type and the type 6 product's price fills the
 * price texts. Scrolling asks the parent to hide its pay layout, and the open button asks it to
 * show it.
 */
package com.welsatec.sweetfun.ui.user

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.databinding.FragmentVipBinding
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.bean.PrivilegesResult
import com.welsatec.sweetfun.http.bean.ProductsBean
import com.welsatec.sweetfun.http.bean.ProductsResult
import com.welsatec.sweetfun.http.bean.UserInfoBean
import com.welsatec.sweetfun.ui.base.BaseFragment
import app.ui.gone
import app.ui.visible
import com.welsatec.sweetfun.ui.main.TabMainMemberFragment
import app.tracking.MobEventTracker
import analytics.agg.DateUtils
import app.tracking.DebouncedClickListener

import io.reactivex.Observable

class VipFragment: BaseFragment(){

    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    private lateinit var binding: FragmentVipBinding
    /**
     * Taken from isEffective of the subtype 6 privilege; refreshVipUI reads it to choose which
     * views to show.
     */
    private var isCommonMember = false
    private val TAG = "VipFragment"
    /**
     * Filled by the next handler and read by the completion handler; it keeps its old contents
     * when a later response is null at some level.
     */
    private var userPrivilegesList: ArrayList<PrivilegesResult> = ArrayList()
    /**
     * Same lifetime as userPrivilegesList; replaced only when a products response has code 0 and
     * non-null data.
     */
    private var memberProductList: ArrayList<ProductsResult> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any scroll hides the parent's pay layout; a null parent fragment skips the call.
        binding.nestedScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            (parentFragment as TabMainMemberFragment?)?.hidePayLayout()
        }
        binding.rlOpenVip.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // The event is tracked before the parent is asked to show its pay layout.
                MobEventTracker.trackEvent(mContext,"member_open_vip");
                (parentFragment as TabMainMemberFragment?)?.showPayLayoutIfHidden()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so both requests are repeated each time the fragment comes back to
        // the foreground.
        getMemberListInfo()
    }

    fun getMemberListInfo() {
        // merge interleaves both sources with no fixed order, so each emission is checked with is
        // before use.
        val dis = Observable.merge(
            UserRepo.getUserInfo(),
            PayRepo.getProducts("1", FzPref.reportInfoUnionid),
        )
            .subscribe({
                if (it is UserInfoBean && it.errorCode==0) {
                    // return@subscribe ends handling of this emission only; the stream keeps going
                    // and the completion handler still runs.
                    val result = it.result?:return@subscribe
                    FzPref.userInfo = Gson().toJson(result)
                    val userPrivileges = result.userPrivileges?:return@subscribe
                    val members = userPrivileges.members?:return@subscribe
                    userPrivilegesList = members
                    // Each subtype 6 entry refreshes the header, so if there are several, the last
                    // one decides what is shown.
                    members.forEach {
                        if(it.privilegeSubType == 6){
                            isCommonMember = it.isEffective
                            refreshVipUI(it)
                        }
                    }
                }
                if(it is ProductsBean){
                    if(it.code==0){
                        val list = it.data
                        if(list!=null){
                            memberProductList = list
                        }
                    }
                }
            }, {
                // An error ends the merged stream, so the completion block does not run and the
                // price texts keep their old values.
                Log.d(TAG, "onError: ")
            }, {
                // 合并tab的产品和会员信息
                if (userPrivilegesList.size>0&&memberProductList.size>0){
                    for (i in userPrivilegesList.indices){
                        for (j in memberProductList.indices){
                            if(userPrivilegesList[i].privilegeSubType==memberProductList[j].memberType){
                                // A product gets the privilege whose privilegeSubType equals its
                                // memberType.
                                memberProductList[j].privilegesResult=userPrivilegesList[i]
                                if(memberProductList[j].memberType==6){
                                    // 计算超级会员 日均价格 365天
                                    val priceFloat: Float = memberProductList[j].price.toFloat()
                                    binding.tvVipPrice.text = "开通超级会员$priceFloat/年"
                                    // For example, a price of 198 shows "开通超级会员198.0/年", and 198 /
                                    // 365 ≈ 0.5425 is formatted as "0.54元/天".
                                    val averagePrice = priceFloat / 365
                                    Log.d(TAG, "averagePrice: " + String.format("%.2f", averagePrice))
                                    binding.tvAveragePrice.text = "${String.format("%.2f", averagePrice)}元/天"
                                }
                            }
                        }
                    }
                }
            })
        addDisposable(dis)
    }

    private fun refreshVipUI(result: PrivilegesResult) {
        // Members see the title and due date. Everyone else sees the price.
        if (isCommonMember) {
            binding.tvVipPrice.gone()
            binding.tvSuperVipTitle.visible()
            binding.tvDueDate.visible()
            val endTime = result.endTime
            // A null endTime leaves the due-date view showing whatever text it had before.
            if (endTime != null) {
                binding.tvDueDate.text = "会员截止日期：${DateUtils.getYearMonthDay(endTime.toLong())}"
            }
        } else {
            binding.tvVipPrice.visible()
            binding.tvSuperVipTitle.gone()
            binding.tvDueDate.gone()
        }

    }

}
