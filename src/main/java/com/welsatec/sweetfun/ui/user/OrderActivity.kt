/*
 * Shows the user's purchase records in a RecyclerView, loaded once from PayRepo.getOrders in
 * onCreate. A response with code 0 and non-null data fills OrderAdapter; any other response, and
 * any request error, clears the list and shows the EmptyView instead. Each row has two tappable
 * children, one copying the redeem code and one opening the redeem tutorial in WebActivity, and
 * each logs an event before acting.
 */
package com.welsatec.sweetfun.ui.user

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.bean.GoodsOrderBean
import com.welsatec.sweetfun.http.bean.GoodsOrderResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.sweetfun.widget.view.EmptyView

import app.tracking.MobEventTracker
import app.tracking.ClipboardUtil

import com.welsatec.sweetfun.databinding.OrderBinding

class OrderActivity : BaseActivity() {

    override val binding: OrderBinding by lazy {
        OrderBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Created once in onCreate with the no-records text and reused for every empty case.
     */
    private var emptyView: EmptyView? = null
    private var adapter: OrderAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.ivBack.setOnClickListener { onBackClick(it) }

        emptyView = EmptyView(this).apply {
            setErrorText("暂无购买记录")
        }
        binding.rvOrders.layoutManager = LinearLayoutManager(this)
        adapter = OrderAdapter(R.layout.item_order_list)
        // Only taps on these two child ids reach onItemChildClick.
        adapter?.addChildClickViewIds(R.id.tv_copy, R.id.tv_exchange_link)
        binding.rvOrders.adapter = adapter
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }

        loadOrders()
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast holds because OrderAdapter is typed on GoodsOrderResult and is the only adapter
        // given this listener.
        val item = adapter.data[position] as GoodsOrderResult
        when (view.id) {
            R.id.tv_copy -> {
                MobEventTracker.logEvent(view.context, false, "order_list_copy")
                val redeemCode = item.redeemCode
                // With a null redeemCode nothing is copied and no toast shows, though the event
                // has already been logged.
                if (redeemCode != null) {
                    ClipboardUtil.copyToClipboard(redeemCode, view.context)
                    toast("复制成功")
                }
            }

            R.id.tv_exchange_link -> {
                MobEventTracker.logEvent(view.context, false, "order_list_link")
                val redeemUrl = item.redeemTutorial
                // With a null redeemTutorial no page opens, though the event has already been
                // logged.
                if (redeemUrl != null) {
                    startActivity(
                        Intent(view.context, WebActivity::class.java)
                            .putExtra("url", redeemUrl)
                    )
                }
            }
        }
    }

    private fun showEmptyOnError(throwable: Throwable) {
        Log.d(TAG, "获取订单列表失败: ")
        // 即网络问题也显示暂无购买记录
        if (emptyView != null && adapter != null) {
            // Rows are cleared before the empty view is attached.
            adapter?.setList(null)
            adapter?.setEmptyView(emptyView!!)
        }
    }

    private fun onBackClick(view: View) {
        this.finish()
    }

    private fun loadOrders() {
        // 2, 4 and the union id are passed as they stand; the union id is read from FzPref at call
        // time.
        val disposable = PayRepo.getOrders(2, 4, FzPref.reportInfoUnionid)
            .subscribe({
                onOrdersLoaded(it)
            }, {
                showEmptyOnError(it)
            })
        addRequest(disposable)
    }

    private fun onOrdersLoaded(goodsOrderBean: GoodsOrderBean) {
        // Three outcomes: code 0 with data fills the list, while code 0 with null data and any
        // non-zero code both show the empty view; an empty data list goes to setList as it is.
        if (goodsOrderBean.code == 0) {
            val data = goodsOrderBean.data
            if (data != null) {
                if (adapter != null) {
                    adapter!!.setList(data)
                }
            } else {
                if (emptyView != null && adapter != null) {
                    adapter!!.setList(null)
                    adapter!!.setEmptyView(emptyView!!)
                }
            }
        } else {
            if (emptyView != null && adapter != null) {
                adapter!!.setList(null)
                adapter!!.setEmptyView(emptyView!!)
            }
        }
    }

    inner class OrderAdapter(layoutResId: Int) :
        BaseQuickAdapter<GoodsOrderResult, BaseViewHolder>(layoutResId) {

        /**
         * Binds one order row by joining fixed labels with the raw fields, unformatted; a
         * realPayAmount of 9.9, for example, shows as ￥9.9.
         */
        override fun convert(holder: BaseViewHolder, item: GoodsOrderResult) {
            val orderNum = holder.getView<TextView>(R.id.tv_order_num)
            orderNum.text = "订单编号:" + item.orderId

            val orderPayDate = holder.getView<TextView>(R.id.tv_order_pay_date)
            orderPayDate.text = "购买时间:" + item.payTime

            val orderName = holder.getView<TextView>(R.id.tv_order_name)
            orderName.text = item.orderName

            val orderPrice = holder.getView<TextView>(R.id.tv_order_price)
            orderPrice.text = "￥" + item.realPayAmount

            val orderExchangeNum = holder.getView<TextView>(R.id.tv_order_exchange_num)
            orderExchangeNum.text = item.redeemCode

            val orderExchangeTimeout =
                holder.getView<TextView>(R.id.tv_order_exchange_timeout)
            // The end time is placed between two fixed pieces of text exactly as it arrives.
            orderExchangeTimeout.text = "有效期：请在" + item.redeemEndTime + "前兑换"
        }
    }

}
