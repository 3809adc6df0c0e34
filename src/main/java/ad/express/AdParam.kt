/*
 * Holds the settings for one ad request: adType picks the channel by matching an AD_TYPE constant,
 * and adCount sets how many ads one request asks for.
 */
package ad.express

// 广告渠道区分
const val AD_TYPE_CSJ = 10 // 穿山甲
const val AD_TYPE_GDT = 2 // 广点通
const val AD_TYPE_KUAI_SHOU = 20 // 快手

class AdParam(
    var slotType: Int = 0,
    var adType: Int = 0,// 广告渠道类型
    var codeId: String? = null,
    var adsId: String = "",
    var appId: String? = null,
    var adCount: Int = 1,// 拉取广告数量
    var orientation: Int = 0,
    var sourceName: String? = null,
    var expireTime: Long = 0L
)
