/*
 * Shows the purchase history as a list. loadOrders asks PayRepo for orders using the stored
 * reportInfoUnionid and fills OrderAdapter with the result. A nonzero code, null data or a request
 * error clears the list and shows EmptyView instead. Each row registers copy and link children,
 * and onItemChildClicked uses the row's GoodsOrderResult to copy its redeem code or open its
 * tutorial in WebActivity.
 */
package com.welsatec.fz.ui.user

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.tracking.ClipboardUtil
import app.tracking.EventTracker
import databinding.ActivityOrderBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.bean.GoodsOrderBean
import com.welsatec.fz.http.bean.GoodsOrderResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.fz.widget.view.EmptyView

class OrderActivity : BaseActivity() {

    private val _binding: ActivityOrderBinding by lazy {
        ActivityOrderBinding.inflate(LayoutInflater.from(this))
    }

    override fun getBinding(): ActivityOrderBinding = _binding

    /**
     * Created once in onCreate and reused by both failure paths.
     */
    private var emptyView: EmptyView? = null
    private var adapter: OrderAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding.ivBack.setOnClickListener { onBackClicked(it) }
        emptyView = EmptyView(this).apply {
            setErrorText("暂无购买记录")
        }
        _binding.rvOrders.layoutManager = LinearLayoutManager(this)
        adapter = OrderAdapter(R.layout.item_order_list)
        // Only these ids fire the item-child listener; taps on other views in the row do not.
        adapter?.addChildClickViewIds(R.id.tv_copy, R.id.tv_exchange_link)
        _binding.rvOrders.adapter = adapter
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClicked(adapter, view, position)
        }
        // Runs after the adapter is created and attached, so the result callbacks find it
        // non-null.
        loadOrders()
    }

    private fun loadOrders() {
        val disposable = PayRepo.getOrders(2, 4, FzPref.reportInfoUnionid).subscribe(
            { bean -> onOrdersLoaded(bean) },
            { e -> onOrdersError(e) }
        )
        addRequest(disposable)
    }

    /**
     * For example, code 0 with three orders gives three rows. Code 0 with null data, or any other
     * code, falls through to the empty view.
     */
    private fun onOrdersLoaded(bean: GoodsOrderBean) {
        if (bean.code == 0) {
            val list = bean.data
            if (list != null) {
                adapter?.setList(list)
                return
            }
        }
        if (emptyView != null) {
            // setList(null) clears any earlier rows so that only the empty view remains.
            adapter?.setList(null)
            adapter?.setEmptyView(emptyView!!)
        }
    }

    private fun onOrdersError(e: Throwable) {
        Log.d(TAG, "获取订单列表失败: ")
        if (emptyView != null) {
            adapter?.setList(null)
            adapter?.setEmptyView(emptyView!!)
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun onItemChildClicked(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast matches the adapter's data, because this listener is only set on OrderAdapter,
        // whose items are GoodsOrderResult.
        val order = adapter.data[position] as GoodsOrderResult
        when (view.id) {
            R.id.tv_copy -> {
                EventTracker.reportEventFlagged(view.context, false, "order_list_copy")
                // The event is reported before this null check. A missing code therefore still
                // counts a click but skips the copy and the toast.
                val code = order.redeemCode ?: return
                ClipboardUtil.copyText(code, view.context)
                toast("复制成功")
            }

            R.id.tv_exchange_link -> {
                EventTracker.reportEventFlagged(view.context, false, "order_list_link")
                // As with the copy action, the event is reported even when there is no tutorial
                // link to open.
                val link = order.redeemTutorial ?: return
                startActivity(
                    Intent(view.context, WebActivity::class.java).putExtra("url", link)
                )
            }
        }
    }

    inner class OrderAdapter(layoutRes: Int) :
        BaseQuickAdapter<GoodsOrderResult, BaseViewHolder>(layoutRes) {
        /**
         * Fills one row's text views from the order's fields, adding fixed prefixes to the number,
         * date, price and expiry lines.
         */
        override fun convert(holder: BaseViewHolder, item: GoodsOrderResult) {
            holder.getView<TextView>(R.id.tv_order_num).text = "订单编号:${item.orderId}"
            holder.getView<TextView>(R.id.tv_order_pay_date).text = "购买时间:${item.payTime}"
            holder.getView<TextView>(R.id.tv_order_name).text = item.orderName
            holder.getView<TextView>(R.id.tv_order_price).text = "￥" + item.realPayAmount
            holder.getView<TextView>(R.id.tv_order_exchange_num).text = item.redeemCode
            holder.getView<TextView>(R.id.tv_order_exchange_timeout).text =
                "有效期：请在" + item.redeemEndTime + "前兑换"
        }
    }
}
