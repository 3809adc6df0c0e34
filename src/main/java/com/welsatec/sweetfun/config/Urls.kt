/*
 * Top-level constants holding the addresses of the app's agreement, membership, upload, privacy,
 * third-party SDK and data-collection notice pages.
 */
package com.welsatec.sweetfun.config

const val USER_NOTICE = "http://admin.example/statics/sweetfun/sweetfun_member_protocol.html"
const val MEMBER_SERVICE_NOTICE = "http://admin.example/statics/sweetfun/fangzhou_vip_protocol_sweetfun.html"
const val UPLOAD_SERVICE_NOTICE = "http://admin.example/statics/sweetfun/sweetfun_member_upload_protocol.html"
const val PRIVACY_NOTICE = "http://admin.example/statics/sweetfun/sweetfun_privacy_policy.html"
const val THIRD_SDK_NOTICE = "http://admin.example/statics/sweetfun/sweetfun_third_party_sdk.html"
const val COLLECT_INFO = "http://admin.example/statics/sweetfun/sweetfun_collect_person_info.html"
