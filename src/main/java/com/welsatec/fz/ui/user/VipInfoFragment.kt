/*
 * Shows the user's super VIP status (privilege subtype 6) and its yearly and daily price. Each
 * resume merges the user-info and product requests into one stream. handleResponse sorts each
 * result by type, caches user info and stores the privilege and product lists. updatePrices runs
 * once both requests have completed and fills in the price text. Scrolling hides the parent's pay
 * panel and the open button shows it, so the parent must be a TabMainMemberFragment or the casts
 * throw.
 */
package com.welsatec.fz.ui.user

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.google.gson.Gson
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.PrivilegesResult
import com.welsatec.fz.http.bean.ProductsBean
import com.welsatec.fz.http.bean.ProductsResult
import com.welsatec.fz.http.bean.UserInfoBean
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.TabMainMemberFragment
import databinding.VipInfoBinding
import app.ui.gone
import app.ui.visible
import io.reactivex.Observable
import app.tracking.DateUtil
import app.tracking.DebouncedClickListener
import app.tracking.MobEventTracker

class VipInfoFragment : BaseFragment() {

    private lateinit var binding: VipInfoBinding


    /**
     * Set from the subtype 6 privilege's isEffective; if no such privilege arrives, the previous
     * value stays.
     */
    private var vipEffective = false
    private var privileges: ArrayList<PrivilegesResult> = ArrayList()
    private var products: ArrayList<ProductsResult> = ArrayList()

    /**
     * Both bean types arrive through the same merged stream in no fixed order, so this branches on
     * the runtime type. A nonzero error code or null data leaves the earlier lists untouched.
     */
    private fun handleResponse(response: Any?) {
        if (response is UserInfoBean) {
            if (response.errorCode == 0 && response.result != null) {
                // Stores the serialized result in preferences before the privileges are read, so
                // the cache holds the whole result even when it has no members.
                FzPref.userInfo = Gson().toJson(response.result)
                response.result!!.userPrivileges?.members?.let { memberList ->
                    privileges = memberList
                    // With several subtype 6 entries, updateVipState runs for each, and the last
                    // entry decides vipEffective and the final view state.
                    memberList.forEach {
                        // subtype 6 is the super VIP membership
                        if (it.privilegeSubType == 6) {
                            vipEffective = it.isEffective
                            updateVipState(it)
                        }
                    }
                }
            }
        }
        if (response is ProductsBean) {
            if (response.code == 0) {
                if (response.data != null) {
                    products = response.data!!
                }
            }
        }
    }

    private fun handleError(e: Throwable) {
        Log.d(logTag, "onError: ")
    }

    /**
     * Only called from onComplete, which runs only after both merged requests finish without
     * error. If either list is empty, nothing changes. Each product gets the privilege whose
     * subtype equals its memberType.
     */
    private fun updatePrices() {
        if (privileges.size > 0 && products.size > 0) {
            for (i in 0..<privileges.size) {
                for (k in 0..<products.size) {
                    if (privileges[i].privilegeSubType == products[k].memberType) {
                        products[k].privilegesResult = privileges[i]
                        if (products[k].memberType == 6) {
                            val price = products[k].price.toFloat()
                            binding.tvVipPrice.text = "开通超级会员" + price + "/年"
                            // Daily price is the yearly price over 365, for example 365 gives 1.00
                            // and 198 gives 0.54 元/天.
                            val averagePrice = price / 365
                            Log.d(logTag, "averagePrice: " + String.format("%.2f", averagePrice))
                            binding.tvAveragePrice.text = String.format("%.2f", averagePrice) + "元/天"
                        }
                    }
                }
            }
        }
    }

    private fun onScrollChanged(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Any scroll movement hides the pay panel, whatever the direction or distance.
        parentFragment?.let {
            (it as TabMainMemberFragment).hidePayPanel()
        }
    }

    /**
     * An effective membership shows the title and due date and hides the price. Otherwise the
     * price shows and the other two are hidden. A null endTime keeps the old due-date text.
     */
    private fun updateVipState(privilegesResult: PrivilegesResult) {
        if (vipEffective) {
            binding.tvVipPrice.gone()

            binding.tvSuperVipTitle.visible()
            binding.tvDueDate.visible()
            privilegesResult.endTime?.let {
                binding.tvDueDate.text = "会员截止日期：" + DateUtil.formatDate(it.toLong())
            }

        } else {
            binding.tvVipPrice.visible()
            binding.tvSuperVipTitle.gone()
            binding.tvDueDate.gone()
        }
    }

    fun loadData() {
        // Merging lets both requests run together. The disposable goes to addDisposable so the
        // subscription is handed to the base fragment.
        val disposable = Observable.merge(
            UserRepo.getUserInfo(),
            PayRepo.getProducts(
                "1",
                FzPref.reportInfoUnionid
            )
        )
            .subscribe({
                handleResponse(it)
            }, {
                handleError(it)
            }, {
                updatePrices()
            })
        addDisposable(disposable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = VipInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Data is fetched again on every resume, not only on first creation.
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
        })

        // The debounced listener drops rapid repeat taps. The event is tracked before the pay
        // panel is asked to show.
        binding.openVipButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackEvent(appContext, "member_open_vip")
                parentFragment?.let {
                    (it as TabMainMemberFragment).showPayPanelIfHidden()
                }
            }

        })
    }
}
