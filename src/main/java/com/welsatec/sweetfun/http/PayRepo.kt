package com.welsatec.sweetfun.http

import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.GoodsOrderBean
import com.welsatec.sweetfun.http.bean.OrderStatusBean
import com.welsatec.sweetfun.http.bean.PayBean
import com.welsatec.sweetfun.http.bean.ProductsBean
import com.welsatec.sweetfun.http.bean.UnpaidBean
import com.welsatec.sweetfun.http.bean.VideoMemberBean
import io.reactivex.Observable

/**
 * Products and orders. payChannel is "WECHAT" or "ALIPAY"; an order is paid only when the server
 * says so (getOrderStatus).
 */
object PayRepo {

    /**
     * productType "1" memberships, "2" goods.
     */
    fun getProducts(productType: String, mobile: String): Observable<ProductsBean> {
        val body = mapOf("productType" to productType, "mobile" to mobile)
        return PicRepo.getPictureApi().getProducts(PicRepo.convertMapToRequestBody(body))
            .compose(UserThreadTransformer())
    }

    /**
     * Creates an order, or takes up the unpaid one orderNo names (a coupon's), and answers what the
     * payment SDK needs.
     */
    fun pay(productId: Int, orderTypeId: Int, mobile: String, payChannel: String, orderNo: String = ""): Observable<PayBean> {
        val body = mapOf("productId" to productId, "orderTypeId" to orderTypeId, "mobile" to mobile,
            "payChannel" to payChannel, "orderNo" to orderNo)
        return PicRepo.getPictureApi().pay(PicRepo.convertMapToRequestBody(body))
            .compose(UserThreadTransformer())
    }

    fun orderPayAgain(orderId: String, mobile: String, payChannel: String): Observable<PayBean> {
        val body = mapOf("orderId" to orderId, "mobile" to mobile, "payChannel" to payChannel)
        return PicRepo.getPictureApi().orderPayAgain(PicRepo.convertMapToRequestBody(body))
            .compose(UserThreadTransformer())
    }

    fun getOrderStatus(mobile: String, payChannel: String, orderId: String): Observable<OrderStatusBean> {
        val body = mapOf("mobile" to mobile, "payChannel" to payChannel, "orderId" to orderId)
        return PicRepo.getPictureApi().getOrderStatus(PicRepo.convertMapToRequestBody(body))
            .compose(UserThreadTransformer())
    }

    fun getUnpaidOrder(productId: Int, orderTypeId: Int, mobile: String): Observable<UnpaidBean> {
        val body = mapOf("productId" to productId, "orderTypeId" to orderTypeId, "mobile" to mobile)
        return PicRepo.getPictureApi().getUnpaidOrder(PicRepo.convertMapToRequestBody(body))
            .compose(UserThreadTransformer())
    }

    /**
     * The user's orders of one type in one status (4: paid).
     */
    fun getOrders(orderTypeId: Int, orderStatus: Int, mobile: String): Observable<GoodsOrderBean> {
        val body = mapOf("orderTypeId" to orderTypeId, "orderStatus" to orderStatus, "mobile" to mobile)
        return PicRepo.getPictureApi().getOrders(PicRepo.convertMapToRequestBody(body))
            .compose(UserThreadTransformer())
    }

    /**
     * Asks for the membership of a coupon's order after its rewarded videos were watched.
     */
    fun obtainVideoMember(orderNo: String, productId: Int, versionCode: Int): Observable<VideoMemberBean> {
        val body = mapOf("orderNo" to orderNo, "productId" to productId, "versionCode" to versionCode)
        return PicRepo.getPictureApi().obtainVideoMember(PicRepo.convertMapToRequestBody(body))
            .compose(UserThreadTransformer())
    }
}
