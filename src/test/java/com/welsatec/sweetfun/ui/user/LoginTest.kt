package com.welsatec.sweetfun.ui.user

import android.widget.TextView
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.utils.getCachedUserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.Host

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun aGuestOpeningMembershipSignsInByPhoneWithTheCodeTheServerSentOnlyAsWechatIsAbsent() {
        Host().use { h ->
            h.launch().settle(2)
            listOf("click:btn_agree", "wait:8", "click:tv_jump", "wait:3", "click:btn_close", "tap:我的", "wait:2",
                "click:iv_avatar").forEach { h.step(it) }
            assertEquals(LoginActivity::class.java, h.activity.javaClass)

            h.step("click:btn_wechat_login").step("click:btnOk")
            assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast())
            listOf("click:btn_phone_login", "type:et_phone=13800000001", "click:tv_obtain_code",
                "type:et_code=000000", "click:tv_login").forEach { h.step(it) }
            assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast())
            h.step("type:et_code=").step("click:tv_login")
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
            assertEquals(PhoneLoginActivity::class.java, h.activity.javaClass)

            h.step("type:et_code=sms:13800000001").step("click:tv_login").settle(2)
            assertEquals(MainActivity::class.java, h.activity.javaClass)
            assertEquals(1, getCachedUserInfo()!!.userType)
            assertEquals("138****0001", (h.find("tv_nickname") as TextView).text.toString())
        }
    }

    @Test
    fun aPhoneNumberIsCheckedBeforeACodeIsAskedFor() {
        Host().use { h ->
            h.launch(PhoneLoginActivity::class.java.name).settle(1)
            val answers = listOf("", "23800000000", "1380000000").map {
                h.step("type:et_phone=$it").step("click:tv_obtain_code")
                ShadowToast.getTextOfLatestToast()
            }

            assertEquals(listOf("请输入手机号码", "请输入正确格式的手机号", "请输入11位的手机号码"), answers)
            assertEquals(emptyMap<String, String>(), h.server.store.codes)
        }
    }
}
