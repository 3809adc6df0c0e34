/*
 * Holds a coupon pushed over the WebSocket and parsed by Gson. couponType picks the dialog, and
 * expireTime, in epoch milliseconds, drives the countdown.
 */
package com.welsatec.sweetfun.http.bean

import java.io.Serializable

data class DiscountBean(
    /**
     * 券的code,指代这个券
     */
    val coid: String,

    val couponAmount: String,

    val discount: Float,

    /**
     * 券失效的时间
     */
    var expireTime: Long,

    val ncoid: String,

    /**
     * 订单号
     */
    val orderNo: String,

    val originAmount: String,

    val productId: Int,

    val orderTypeId: Int,

    val productType: Int,

    /**
     * 用户的id
     */
    val userId: String,

    val couponType: Int,
) : Serializable
