package com.welsatec.sweetfun.http.bean

/**
 * The user info the server returns and FzPref.userInfo caches as JSON. userType: 0 guest, 1 phone,
 * 2 WeChat; id is what the coupon WebSocket and the settings screen show.
 */
data class UserInfoResult(
    val id: Int = 0,
    val userType: Int = 0,
    val nickname: String? = null,
    val headimgurl: String? = null,
    val phone: String? = null,
    val isMember: Boolean = false,
    val userPrivileges: UserPrivileges? = null
)

data class UserPrivileges(val members: ArrayList<PrivilegesResult>? = null)
