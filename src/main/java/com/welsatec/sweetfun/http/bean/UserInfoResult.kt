package com.welsatec.sweetfun.http.bean

/**
 * The user info the server returns and FzPref.userInfo caches as JSON. Only the privileges that
 * the VIP check reads are declared so far.
 */
data class UserInfoResult(val userPrivileges: UserPrivileges? = null)

data class UserPrivileges(val members: ArrayList<PrivilegesResult>? = null)
