/*
 * Describes one entry of a wallpaper and content list as a serializable data class, mixing fields
 * filled from the server with client-only fields marked transient. The wallType code picks what
 * kind of entry it is. The transient flags and objects let ad views, topic pop-ups and banner
 * groups sit in the same list as ordinary items. Java serialization skips the transient fields, so
 * a deserialized copy holds null or false there rather than the defaults declared below.
 */
package com.welsatec.sweetfun.http.bean

import ad.express.AdParam
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeUnifiedADData
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every constructor parameter has a default, so an empty SourceListResult() is a picture item
 * (wallType 1) with zeroed counters; bannerData nests further entries of this same type.
 */
data class SourceListResult(
    var id: String? = "",
    var cateId: String? = "",
    var category: String = "",
    var wallType: Int = WALL_TYPE_PIC,
    var thumbUrl: String? = "",
    var detailUrl: String? = "",
    var oriImage: String? = "",
    var picBigUrl: String? = "",
    var coverUrl: String? = "",
    var thumbVideoUrl: String? = "",
    var videoUrl: String? = "",
    var checkNum: Int = 0,
    var useNum: Int = 0,
    var collectNum: Int = 0,
    var isHot: Int = 0,
    var isCollect: Boolean = false,
    @Transient
    var isAd: Boolean = false,
    @Transient
    var ad: NativeUnifiedADData? = null,
    @Transient
    var drawAd: TTNativeExpressAd? = null,
    @Transient
    var adParam: AdParam? = null,
    @Transient
    var isAdInSearch: Boolean = false,
    @Transient
    var gdtAdList: CopyOnWriteArrayList<NativeExpressADView>? = null,
    @Transient
    var ttAdList: CopyOnWriteArrayList<TTNativeExpressAd>? = null,

    var userId: Int? = 0,
    var nickname: String? = "",
    var headimgurl: String? = "",
    var itemType: Int = 1,
    var productId: Int = 0,
    var orderTypeId: Int = 0,
    var useAccess: Int = 1,
    var wallPrice: Double = 0.00,
    var haveBuyWall: Boolean = false,
    var paperSource: Int = 0,
    var xfJumpUrl: String = "",
    var title: String? = null,
    var keywords: String? = null,
    var gifUrl: String? = null,
    var mainCutPicUrl: String? = null,
    @Transient
    var isSpecial: Boolean = false,
    @Transient
    var specialContent: HomePop? = null,
    @Transient
    var isBanner: Boolean = false,
    @Transient
    var bannerData: ArrayList<SourceListResult> = ArrayList(),
) : Serializable {
    // Holds the integer codes compared against wallType and the codes for sort choices, kept as
    // compile-time constants.
    companion object {

        const val WALL_TYPE_PIC = 1  // 桌面壁纸
        const val WALL_TYPE_DYNAMIC = 2  // 动态壁纸
        const val WALL_TYPE_CHARGE = 3  // 充电壁纸

        const val WALL_TYPE_WECHAT_FACE = 4 // 微信表情
        const val WALL_TYPE_QQ_FACE = 5 // QQ表情
        const val WALL_TYPE_AVATAR = 6 // 头像
        const val WALL_TYPE_CALL_SHOW = 7 // 来电秀
        const val WALL_TYPE_VIDEO_TEMPLATE = 8 // 视频模板
        const val WALL_TYPE_PIC_TEMPLATE = 9 // 图片视频通用模板
        const val WALL_TYPE_CALL_SHOW_QQ = 10 // QQ来电秀
        const val WALL_TYPE_PUZZLE = 11 // 拼图
        const val WALL_TYPE_AVATAR_DIY = 12 //diy头像
        const val WALL_TYPE_GLOBAL_FACE = 13 //动态表情
        const val WALL_TYPE_GL = 15 //闺蜜头像

        /**
         * Codes from 101 up sit apart from the content kinds, so they cannot clash with codes 1 to
         * 15.
         */
        const val WALL_TYPE_AD = 101 // 广告
        const val WALL_TYPE_AD_SEARCH = 102 // 搜索内嵌广告
        const val WALL_TYPE_SPE = 103 // 品质专题
        const val WALL_TYPE_BANNER = 104 // banner

        /**
         * Sort codes 1 to 3 share numbers with wallType codes 1 to 3, but they form a separate
         * scale.
         */
        const val SORT_TYPE1 = 1 // 全部
        const val SORT_TYPE2 = 2 // 最多使用
        const val SORT_TYPE3 = 3 // 最新上传
    }
}
