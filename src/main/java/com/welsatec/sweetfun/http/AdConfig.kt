/*
 * Models a JSON ad configuration reply: a status, a status text and a DetailBean holding one ad
 * slot's settings. The DetailBean carries nested bidding and waterfall configs and a list of
 * CommonSwitchBean entries. toAdParam flattens chosen detail fields, plus the appId of the first
 * switch entry, into an AdParam. The companion's resourceName turns an AdSource code into a
 * display label, and both DetailBean and CommonSwitchBean reuse it for their own resource field.
 */
package com.welsatec.sweetfun.http

import java.util.ArrayList

import ad.express.AdParam

/**
 * <pre>
 * desc   : json格式
 * </pre>
 */
class AdConfig {
    /**
     * These three are read-only from Kotlin. They only get values other than the defaults when the
     * backing fields are written directly, as a reflective JSON reader does.
     */
    val status = 0
    val statusText: String? = null
    val detail: DetailBean? = null

    /**
     * Requires detail to be non-null and commonSwitch to be non-null and non-empty. Otherwise !!
     * throws NullPointerException, or [0] throws IndexOutOfBoundsException on an empty list. After
     * detail!! the compiler smart-casts detail, since it is a val, so later reads need no !!. Only
     * the first switch entry counts: with two entries, the second one's appId is ignored.
     */
    fun toAdParam(): AdParam {
        val id = detail!!.id
        val resource = detail.resource
        val appId = detail.commonSwitch!![0].appId
        val tid = detail.adsId
        val ut = detail.adsCode
        val pc = detail.adCount
        val adType = detail.adType
        val remark = detail.remark
        val track_id = detail.track_id
        // Arguments are positional. adsId goes in as tid, adsCode as ut and adCount as pc, so
        // reordering the values changes their meaning.
        return AdParam(
            id, resource, appId, tid, ut, pc, adType, remark, track_id
        )
    }

    /**
     * Reflective JSON readers such as Gson match field names exactly, so keep casing like
     * BiddingType and track_id as it is.
     */
    class DetailBean {

        var adsDetail: String? = null
        var downloadDetail: String? = null
        var id = 0
        var linkType = 0
        var webUrl: String? = null
        var classCode: String? = null
        var freemins: String? = null
        var packName: String? = null
        var AdResources: String? = null
        var apkPackNames: String? = null
        var isPreload = 0
        var title: String? = null
        var timestamp: String? = null
        var adName: String? = null
        var nowtime: String? = null
        var detailUrl: String? = null
        var adCount = 0
        var BiddingType = 0
        var adType = 0
        var isAdIcon = 0
        var resource = 0
        var intervalTime: String? = null
        var remark: String? = null
        var source: String? = null
        var displayCount = 0
        var track_id: Long = 0
        /**
         * Unlike the other strings, this one is non-null and starts empty. It is passed on
         * unchanged as the tid argument of AdParam.
         */
        var adsId: String = ""
        var isExceptionTimeSwitch = 0
        var adsCode: String? = null
        var clickReload = 0
        var adsImg: String? = null
        var browserType = 0
        var btnName: String? = null
        var bdStyle = 0
        /**
         * Inside DetailBean, this name resolves to the nested class below, with GroMoreAdsCode and
         * the bidding durations. It does not resolve to CommonSwitchBean's class of the same name,
         * whose fields differ.
         */
        var biddingConfig: BiddingConfig? = null
        var displayMode = 0
        var commonSwitch: List<CommonSwitchBean>? = null

        /**
         * Delegates to the companion function. For example, resource 10 yields "头条广告" and resource
         * 7 yields "未知resource".
         */
        fun resourceName(): String {
            return resourceName(resource)
        }

        class BiddingConfig {
            var GroMoreAdsCode: String? = null
            var Price = 0f
            var Id = 0
            var FirstBiddingDuration = 0
            var TotalBiddingDuration = 0
        }

        class CommonSwitchBean {
            var appId: String? = null
            var adsId: String? = null
            var nowtime: String? = null
            var freemins: String? = null
            var resource = 0
            var sort = 0
            var switchCode: String? = null
            var switchName: String? = null
            var channel: String? = null
            var verName: String? = null
            var status = 0
            var biddingConfigType = 0
            fun resourceName(): String {
                return resourceName(resource)
            }

            /**
             * 瀑布流配置
             */
            var waterfallsFlowConfig: WaterfallsFlowConfig? = null

            /**
             * Resolves to the innermost BiddingConfig, the one with AdsId and AdSourceId, not to
             * DetailBean's class.
             */
            var biddingConfig: BiddingConfig? = null

            class WaterfallsFlowConfig {
                var adsId: String? = null
                var biddingRelatedCodeBitId: String? = null
                var totalRequests = 0
                var associatedCodeBitIds: ArrayList<AssociatedCodeBitIds>? = null


                class AssociatedCodeBitIds {
                    var codeBitId: String? = null
                    var price = 0f
                }
            }

            class BiddingConfig {
                var AdsId: String? = null
                var Id = 0
                var Price = 0f
                var AdSourceId = 0
            }
        }
    }

    companion object {
        /**
         * Every AdSource constant has its own branch, and any other value falls through to
         * "未知resource". For example, 30 gives "快手SSP", while 19, which has no constant, gives the
         * fallback.
         */
        fun resourceName(resource: Int): String {
            return when (resource) {
                AdSource.AD_NO_USE -> "不使用数据"
                AdSource.AD_SELF -> "自有广告"
                AdSource.AD_ZAKER -> "zaker"
                AdSource.AD_GDT -> "广点通"
                AdSource.AD_BAIDU -> "百度"
                AdSource.AD_ADMOB -> "AdMob"
                AdSource.AD_CPM -> "CPM广告"
                AdSource.AD_BAIDU1 -> "百度1"
                AdSource.AD_WANKA -> "玩咖"
                AdSource.AD_TOUTIAO -> "头条广告"
                AdSource.AD_DIANGUAN -> "点冠"
                AdSource.AD_360 -> "360广告"
                AdSource.AD_XIAOCHENGXU -> "小程序"
                AdSource.AD_SELF_X -> "自有广告(广告位置管理)"
                AdSource.AD_GDT_20 -> "广点通2.0"
                AdSource.AD_GDT_20P -> "广点通2.0plugs"
                AdSource.AD_OPPO -> "OPPO广告"
                AdSource.AD_GDT_SSP -> "广点通SSP"
                AdSource.AD_KS -> "快手"
                AdSource.AD_TOUTIAO_SSP -> "穿山甲SSP"
                AdSource.AD_KS_SSP -> "快手SSP"
                else -> "未知resource"
            }
        }
    }
}
