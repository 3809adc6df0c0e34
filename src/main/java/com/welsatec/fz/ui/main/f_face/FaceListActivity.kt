/*
 * Lists skin categories for one target chosen by the face_type extra and lets the user pick a
 * local image to apply as that skin. onCreate maps the extra to a title and a service type, which
 * loadCategories sends to PicRepo.getNewCategories. The returned categories become ViewPager pages
 * of FaceFragment with a matching tab indicator. The local button either shows VipDialog or opens
 * an image picker under PICK_REQUEST_CODE. Its result returns through onActivityResult: GIFs go
 * straight to handleSelectedFile, and other images are compressed first. handleSelectedFile then
 * starts PermissionActivity with request code 10096, and an OK result from it shows a success
 * toast.
 */
package com.welsatec.fz.ui.main.f_face

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.fragment.app.FragmentStatePagerAdapter
import ab.e
import ad.AdConfig2
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.dialog.VipDialog
import com.welsatec.fz.ui.main.MainViewHelper
import com.welsatec.fz.ui.pay.MemberActivity
import com.welsatec.fz.ui.permission.PermissionActivity
import com.welsatec.fz.utils.AppUtils
import com.welsatec.fz.utils.getScreenHeight
import com.welsatec.fz.utils.getScreenWidth
import com.welsatec.fz.utils.isVip
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zxy.tiny.Tiny
import app.ui.binding.ActivityFaceListBinding
import ext.setDebouncedClickListener
import image.loader.GlideImageLoader
import v7.b_2

class FaceListActivity : BaseActivity() {

    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    private val PICK_REQUEST_CODE = 1234

    override val binding: ActivityFaceListBinding by lazy {
        ActivityFaceListBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Service type sent to getNewCategories and switched on in handleSelectedFile. It stays -1 if
     * the extra matches none of the three names.
     */
    private var faceType = -1

    companion object {
        const val FACE_TYPE_KEY = "face_type"
        const val WECHAT = "wechat"
        const val QQ = "qq"
        const val GLOBAL = "global"

        /**
         * Values stored in faceType for the three target names above.
         */
        const val WECHAT_SERVICE_TYPE = 4
        const val QQ_SERVICE_TYPE = 5
        const val GLOBAL_SERVICE_TYPE = 13
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This local val shadows the faceType field, hence this.faceType inside the branches.
        val faceType = intent.getStringExtra(FACE_TYPE_KEY)
        when(faceType) {
            WECHAT -> {
                binding.tvTitle.text = "微信皮肤"
                this.faceType = WECHAT_SERVICE_TYPE
            }
            QQ -> {
                binding.tvTitle.text = "QQ皮肤"
                this.faceType = QQ_SERVICE_TYPE

            }
            GLOBAL -> {
                binding.tvTitle.text = "全局皮肤"
                this.faceType =  GLOBAL_SERVICE_TYPE

            }

        }

        binding.btnBack.setDebouncedClickListener {
            onBackPressed()
        }

        binding.btnLocal.setDebouncedClickListener {

            // With the switch at 1, a non-VIP user gets the membership dialog instead of the
            // picker; handleSelectedFile repeats this check.
            if (AdConfig2.getIntSwitch() == 1 && !isVip()) {
                val vipDialog = VipDialog()
                vipDialog.setSuperVipAction {
                    vipDialog.startActivity(Intent(this, MemberActivity::class.java))
                }
                vipDialog.show(supportFragmentManager, "open_vip")
            } else {
                // The request code passed last is the one onActivityResult checks for the picked
                // photos.
                b_2.h(this, false, true, GlideImageLoader.getInstance())
                    .x(AppUtils.getAppPackageName(this) + ".fileProvider")
                    .I(true).y(true).L(true).E(false).v(false)
                    .P(PICK_REQUEST_CODE)
            }


        }
        loadCategories()
    }

    private fun loadCategories() {
        val disposable = PicRepo.getNewCategories(faceType)
            .subscribe({
                it?.let {
                    it.result?.let { categories ->

                        if (categories.size > 0) {
                            initTabs(categories)
                        }

                    }
                }
            }, {
                // Failure is logged and shown as a toast; nothing retries the request.
                Log.d(TAG, "loadCategories failed: ${it.message}")
                toast("加载失败")
            })
        addRequest(disposable)
    }

    private fun initTabs(categories: ArrayList<CategoryData>) {
        val adapter = CategoryPagerAdapter(categories)
        binding.viewPager.adapter = adapter
        // Keeps up to two pages on each side of the current one alive.
        binding.viewPager.offscreenPageLimit = 2
        binding.magicIndicator.setNavigator(MainViewHelper.createNavigator(
            this,
            categories.map { it.category!! }) {
            // Tapping a tab selects the page at the same index.
            binding.viewPager.currentItem = it
        })
        e.a(binding.magicIndicator, binding.viewPager)
    }
    inner class CategoryPagerAdapter(val categoryData: ArrayList<CategoryData>) :
        FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int) = FaceFragment.newInstance(categoryData[position])
        override fun getCount() = categoryData.size
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")?.let {
                // Only the first selected photo is used.
                val image = it[0]
                // GIFs are passed by path without compression; other types are compressed from
                // their URI first.
                if (image.type == "gif" || image.type == "image/gif") {
                    Log.d(TAG, "onActivityResult: ${image.path}")
                    handleSelectedFile(image.path)
                } else {
                    compressImage(this, image.uri)
                }
            }
        }else if (requestCode == 10096 && resultCode == Activity.RESULT_OK){
            toast("设置成功")
        }
    }

    private fun compressImage(context: Context, uri: Uri) {
        showProgressDialog()
        val options = Tiny.c_2().apply {
            a = Bitmap.Config.ARGB_8888
            e = 90
        }

        Log.d(TAG, "screenWidth: ${context.getScreenWidth()} screenHeight: ${context.getScreenHeight()}")
        // The progress dialog is hidden on both outcomes, and a failed compression logs and tells
        // the user.
        Tiny.getInstance().source(uri).b().v(options).p { isSuccess, bitmap, outFile, t ->
            hideProgressDialog()
            if (isSuccess) {
                Log.d(TAG, "outfile: $outFile")
                handleSelectedFile(outFile)
            } else {
                Log.d(TAG, "本地图片压缩失败 ")
                toast("图片处理失败")
            }
        }
    }

    private fun handleSelectedFile(imagePath: String) {
        // A non-VIP user with the switch at 1 returns here without applying the image or starting
        // PermissionActivity.
        if (AdConfig2.getIntSwitch() == 1 && !isVip()) {
            return
        }
        // WECHAT_SERVICE_TYPE sets this to 3, QQ_SERVICE_TYPE keeps the initial 4, and GLOBAL or
        // any other type sets 3. Only the WeChat and QQ branches hand the path to QingService and
        // set their preference switch.
        var serviceType: Int = 4
        when(faceType){
            WECHAT_SERVICE_TYPE ->{
                QingService.wechat(imagePath)
                FzPref.setWefaceSwitch(true)
                serviceType = 3
            }
            QQ_SERVICE_TYPE -> {
                QingService.qq(imagePath)
                FzPref.setWefaceSwitchQq(true)
            }
            else -> {
                serviceType = 3
            }
        }



        // The chosen serviceType goes to PermissionActivity as an extra, and its OK result comes
        // back to onActivityResult under 10096.
        startActivityForResult(Intent(this, PermissionActivity::class.java).also { serviceIntent ->
            serviceIntent.putExtra("serviceType", serviceType)

        },10096)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from MemberActivity, PermissionActivity or
        // the picker.
        refreshUserInfo()
    }

}
