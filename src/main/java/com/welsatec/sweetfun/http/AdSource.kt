/*
 * Defines the integer codes for ad platforms as constants in the companion of a source-retention
 * annotation. The annotation can mark Int values that take these codes and is dropped after
 * compilation. The codes have gaps: 7, 19 and 22 to 29 are unused. AdConfig.resourceName turns
 * each code back into a label.
 */
package com.welsatec.sweetfun.http

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * <pre>
 * desc   : 投放的广告平台
 * </pre>
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AdSource {
    /**
     * These are const, so every use is inlined at compile time, and changing a value means
     * recompiling its users. Values must stay distinct, because resourceName's when takes the
     * first matching branch.
     */
    companion object {
        /**
         * 不使用数据
         */
        const val AD_NO_USE = 0

        /**
         * 自有广告
         */
        const val AD_SELF = 1

        /**
         * gdt
         */
        const val AD_GDT = 2

        /**
         * ZAKER
         */
        const val AD_ZAKER = 3

        /**
         * BAIDU
         */
        const val AD_BAIDU = 4

        /**
         * ADMOB
         */
        const val AD_ADMOB = 5

        /**
         * CPM
         */
        const val AD_CPM = 6

        /**
         * 百度1
         */
        const val AD_BAIDU1 = 8

        /**
         * 玩咖
         */
        const val AD_WANKA = 9

        /**
         * 头条
         */
        const val AD_TOUTIAO = 10

        /**
         * 点冠
         */
        const val AD_DIANGUAN = 11

        /**
         * 360
         */
        const val AD_360 = 12

        /**
         * 小程序
         */
        const val AD_XIAOCHENGXU = 13

        /**
         * 自有广告(广告位置管理)
         */
        const val AD_SELF_X = 14

        /**
         * 广点通2.0
         */
        const val AD_GDT_20 = 15

        /**
         * 广点通2.0plugs
         */
        const val AD_GDT_20P = 16

        /**
         * OPPO广告
         */
        const val AD_OPPO = 17

        /**
         * 广点通SSP
         */
        const val AD_GDT_SSP = 18

        /**
         * 快手
         */
        const val AD_KS = 20

        /**
         * 穿山甲SSP
         */
        const val AD_TOUTIAO_SSP = 21

        /**
         * 快手SSP
         */
        const val AD_KS_SSP = 30
    }
}
