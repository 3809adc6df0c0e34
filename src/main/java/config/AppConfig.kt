package config

/**
 * The pages the privacy notice links to: the user terms and the privacy policy (the same pages the
 * login screen opens).
 */
class AppConfig private constructor() {

    fun getServiceUrl(): String = "http://admin.host.example/statics/sweetfun/sweetfun_member_protocol.html"

    fun getPrivacyUrl(): String = "http://admin.host.example/statics/sweetfun/sweetfun_privacy_policy.html"

    companion object {
        val instance = AppConfig()
    }
}
