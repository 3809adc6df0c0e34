/*
 * Collects shared names in one singleton: intent action strings, switch keys and ad slot code
 * keys, plus a process-wide parameter map. None of the string constants is computed. Code
 * elsewhere uses these names to send and match broadcasts or to look up remote settings, so a key
 * matches only if both sides use the exact same string. paramMap is the one piece of mutable
 * state, and every caller shares it.
 */
package com.welsatec.fz.config

import java.util.HashMap

object ConfigKeys {
    val flags = 257
    val actionKey = "action"
    /**
     * Because val fixes only the reference, any code can put or remove entries, and every caller
     * sees the change. HashMap is not synchronized, so writes from several threads need outside
     * locking.
     */
    val paramMap = HashMap<String, String>()
    const val adjustLog = "adjust_log"

    /**
     * 广播名称
     */
    val broadcastSetVideoParam = "broadcast_set_video_param"
    /**
     * Intent actions match by exact string. A sender and a receiver only pair up when both use the
     * same constant, so editing one of these values affects both sides at once.
     */
    const val wechatLoginAction = "com.welsatec.sweetfun.wechat.login"
    const val wechatPayAction = "com.welsatec.sweetfun.wechat.pay"
    const val goWechatPayAction = "com.welsatec.sweetfun.go.wechat.pay"
    const val goAlipayPayAction = "com.welsatec.sweetfun.go.alipay.pay"
    const val tokenInvalidAction = "com.welsatec.sweetfun.token.invalid"
    const val tokenForbiddenAction = "com.welsatec.sweetfun.token.forbidden"


    //阳光普照
    const val generalSwitch = "tt_general_switch"
    const val mainCpSwitch = "tt_main_cp_switch"
    const val exitDetailSwitchCode = "tt_exit_detail_switch_code"
    const val adVersionSwitchCode = "tt_ad_version_switch_code"
    const val noActionSwitchCode = "tt_no_action_switch_code"
    const val xqyDetailFunSwitch = "tt_xqy_detail_fun_switch"
    const val xqyDetailListSwitch = "tt_xqy_detail_list_switch"
    const val videoExchangeMemberSwitchCode = "tt_video_exchange_member_switch_code"
    const val giveUpVideoSwitchCode = "tt_give_up_video_switch_code"

    /**
     * Unlike the switch keys above, these five have no tt_ prefix. Code that builds or filters key
     * names by prefix would miss them.
     */
    const val pageXxlSwitchCode = "page_xxl_switch_code"
    const val secondSplashSwitchCode = "second_splash_switch_code"
    const val wechatClickReportSwitch = "wechat_click_report_switch"
    const val wechatDetailReportSwitch = "wechat_detail_report_switch"
    const val payClickSwitch = "pay_click_switch"

    //广告Code

    /**
     * 开屏Code
     */
    const val kpSplashCode1 = "tt_kp_splash_code1"
    const val kpSplashCode2 = "tt_kp_splash_code2"

    /**
     * 入场广告
     */
    const val enterPageCpCode = "tt_enter_page_cp_code"

    /**
     * 返回弹窗
     */
    const val enterPopupCpCode = "tt_enter_popup_cp_code"
    const val enterPopupCpCode02 = "tt_enter_popup_cp_code02"

    /**
     * 退出弹窗
     */
    const val cancelCpCode = "tt_cancel_cp_code"

    /**
     * 暂停弹窗
     */
    const val stopQpspCode = "tt_stop_qpsp_code"
    const val stopQpspCode02 = "tt_stop_qpsp_code02"

    /**
     * 解锁视频
     */
    const val unlockDtJlspCode = "tt_unlock_dt_jlsp_code"

    /**
     * 会员激励
     */
    const val memberJlspCode = "tt_member_jlsp_code"


    //开屏xxl
    const val kpXxlCode1 = "tt_kp_xxl_code1"
    const val kpXxlCode2 = "tt_kp_xxl_code2"

    //剧听xxl
    const val jtListXxlCode = "tt_jt_list_xxl_code"

    /**
     * 短剧列表xxl
     */
    const val dtListXxlCode = "tt_dt_list_xxl_code"

    /**
     * 退出xxl
     */
    const val quitAppXxlCode = "tt_quit_app_xxl_code"

    /**
     * 搜索展示xxl
     */
    const val searchShowXxlCode = "tt_search_show_xxl_code"

    /**
     * 通用xxl
     */
    const val pageXxlCode = "tt_page_xxl_code"

    const val dtListDrawCode = "tt_dt_list_draw_code"
}
