package com.welsatec.sweetfun.ui.user

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Host

@RunWith(RobolectricTestRunner::class)
class UploadTest {

    /** Signs in on LoginActivity by phone with the code the server sent. */
    private fun Host.loginByPhone(phone: String) {
        step("click:iv_accept").step("click:btn_phone_login")
        step("type:et_phone=$phone").step("click:tv_obtain_code")
        step("type:et_code=sms:$phone").step("click:tv_login").settle(2)
    }

    @Test
    fun aPickedPhotoWithCategoryAndContactIsUploadedAndListedInMyWorks() {
        Host().use { h ->
            h.home().step("tap:我的").step("tap:我的作品")
            assertEquals(LoginActivity::class.java, h.activity.javaClass)
            h.loginByPhone("13800000001")

            h.step("click:add_production_layout").step("pick:1")
            assertEquals(UploadPicActivity::class.java, h.activity.javaClass)
            h.step("click:protocol_check").step("type:keyword_input=Sunset")
            h.step("click:category_button").step("tap:确定").step("click:contact_button").step("click:tv_confirm")
            h.step("click:upload_button").settle(2).step("click:tv_cancel").settle(2)

            assertEquals(1, h.server.store.uploadedFiles.size)
            assertEquals(listOf("u1"), h.listed(ProductionFragment::class.java))
        }
    }
}
