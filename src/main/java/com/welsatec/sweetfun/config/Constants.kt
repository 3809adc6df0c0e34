/*
 * Holds the string keys that the app uses as ad-slot and switch codes, along with broadcast action
 * names and a broadcast parameter key. Call sites refer to these names, so changing a value
 * changes what the app looks up or listens for everywhere.
 */
package com.welsatec.sweetfun.config

object Constants {

    const val COMMON_SWITCH_CODE = "tt_general_switch"
    const val AD_VERSION_SWITCH_CODE = "tt_ad_version_switch_code"
    const val QUIT_APP_XXL_CODE = "tt_quit_app_xxl_code"
    const val SEARCH_SHOW_XXL_CODE = "tt_search_show_xxl_code"
    const val DT_LIST_DRAW_CODE = "tt_dt_list_draw_code"
    const val ADJUST_LOG = "adjust_log"

    /**
     * ACTION, BROADCAST_SET_VIDEO_PARAM and ACTION_SET_VIDEO are plain vals rather than const, so
     * they are read at runtime and cannot be used where a compile-time constant is required, such
     * as an annotation argument.
     */
    val ACTION = "action"
    /**
     * Action strings start with the app package name, which keeps them from clashing with
     * broadcasts from other apps.
     */
    const val WECHAT_PAY = "com.welsatec.sweetfun.wechat.pay"
    const val WECHAT_LOGIN = "com.welsatec.sweetfun.wechat.login"

    const val TOKEN_FORBIDDEN = "com.welsatec.sweetfun.token.forbidden"
    const val TOKEN_INVALID = "com.welsatec.sweetfun.token.invalid"

    const val GO_WECHAT_PAY = "com.welsatec.sweetfun.go.wechat.pay"
    const val GO_ALIPAY_PAY = "com.welsatec.sweetfun.go.alipay.pay"

    val BROADCAST_SET_VIDEO_PARAM = "broadcast_set_video_param"
    val ACTION_SET_VIDEO = 0x101

    //首页插屏代码位
    const val HOME_INTERACTION_CODE_OLD = "tt_enter_page_cp_code"
    const val ENTER_POPUP_CP_CODE = "tt_enter_popup_cp_code"

    //详情页退出弹插屏
    const val EXIT_DETAIL_SWITCH_CODE = "tt_exit_detail_switch_code"
    const val NO_ACTION_SWITCH_CODE = "tt_no_action_switch_code"
    const val UNLOCK_DT_FUNC_JL_CODE = "tt_unlock_dt_jlsp_code"

    //首页列表界面的xxl代码位
    const val JT_LIST_XXL_CODE = "tt_jt_list_xxl_code"
    const val DT_LIST_XXL_CODE = "tt_dt_list_xxl_code"
    const val XQY_DETAIL_LIST_SWITCH_CODE = "tt_xqy_detail_list_switch"
    //详情页二级功能按钮开关
    const val XQY_DETAIL_FUN_SWITCH_CODE = "tt_xqy_detail_fun_switch"
    const val MAIN_CP_SWTICH_CODE = "tt_main_cp_switch"

    //开屏广告位
    const val KP_SPLASH_CODE1 = "tt_kp_splash_code1"
    const val KP_SPLASH_CODE2 = "tt_kp_splash_code2"
    const val KP_XXL_CODE1 = "tt_kp_xxl_code1"
    const val KP_XXL_CODE2 = "tt_kp_xxl_code2"

    const val NO_ACTION_CODE = "tt_stop_qpsp_code"
}
