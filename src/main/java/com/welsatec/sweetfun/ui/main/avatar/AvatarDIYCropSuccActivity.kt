/*
 * Shows the screen that follows a successful avatar crop and lets the user pick another photo to
 * crop into the same file. onCreate reads fromType and picFilePath from the launching intent; the
 * buttons use them later. "Go on" opens the EasyPhotos album with request code 1001.
 * onActivityResult passes the first chosen photo's uri and picFilePath to CropHelper.startCrop,
 * and reports the outcome of request code 69 with a toast.
 */
package com.welsatec.sweetfun.ui.main.avatar

import com.huantansheng.easyphotos.EasyPhotos
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import crop.CropHelper
import databinding.AvatarCropSuccBinding
import image.loader.GlideImageLoader
import app.ui.setDebouncedClickListener

class AvatarDIYCropSuccActivity : BaseActivity() {
    /**
     * The binding is inflated lazily on first access, so reading binding before the activity has a
     * context would fail.
     */
    private val bindingHolder = lazy {
        AvatarCropSuccBinding.inflate(LayoutInflater.from(this))
    }
    override val binding: AvatarCropSuccBinding
        get() = bindingHolder.value

    private var fromType : String? = null
    private var picFilePath: String? = null
    /**
     * The onActivityResult parameter of the same name shadows this field, which is why the code
     * reads it as this.requestCode.
     */
    private val requestCode: Int = 1001


    private fun onCloseClicked(view: View) {
        finish()
    }

    /**
     * Closes every open AvatarDIYDetailActivity through FzApp and then this screen, whatever
     * fromType holds.
     */
    private fun onGoOnClicked(view: View) {
        if (TextUtils.isEmpty(fromType) ){
            FzApp.instance.finishActivitiesOf(AvatarDIYDetailActivity::class.java)
            finish()
        }else{
            FzApp.instance.finishActivitiesOf(AvatarDIYDetailActivity::class.java)
            finish()
        }
    }




    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker and crop success require RESULT_OK, so a cancelled picker does nothing.
        if (resultCode == RESULT_OK) {
            // Only the album request started by tvGoOn with code 1001 takes this branch. Other
            // RESULT_OK codes fall to the request-code-69 check.
            if (requestCode == this.requestCode) {
                if (data != null) {
                    val resultPhotos =
                        data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                    if (resultPhotos != null) {
                        Log.d(TAG, "onActivityResult: " + resultPhotos.size)
                        // Only the first photo is used; the album is opened with the same flags
                        // and options as shown below.
                        val resultPhoto = resultPhotos[0]
                        // Without a destination path no crop starts, though the photo details are
                        // still logged.
                        if (picFilePath != null) {
                            CropHelper.startCrop(
                                picFilePath!!,
                                false,
                                false,
                                resultPhoto.uri,
                                this
                            )
                        }

                        Log.d(
                            TAG, "onActivityResult: " +
                                    "[图片名称]：" + resultPhoto.name +
                                    " [宽]：" + resultPhoto.width +
                                    " [高]：" + resultPhoto.height +
                                    " [文件大小,单位bytes]：" + resultPhoto.size +
                                    " [日期，时间戳，毫秒]：" + resultPhoto.time +
                                    " [图片地址]：" + resultPhoto.path +
                                    " [图片类型]：" + resultPhoto.type +
                                    " [是否选择原图]：" + resultPhoto.selectedOriginal +
                                    " [视频时长]：" + resultPhoto.duration
                        )
                    }
                }
            }else if( requestCode == 69 ){
                // Request 69 ending with RESULT_OK shows the "saved" toast.
                toast("保存成功")
            }
        }else if( requestCode == 69 && resultCode == 96 ){
            // A result code of 96 for request 69 shows the "save failed" toast; any other non-OK
            // result is ignored.
            toast("保存失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras may be absent, leaving null; fromType is only tested for emptiness.
        fromType = intent.getStringExtra("fromType")
        picFilePath = intent.getStringExtra("picFilePath")


        binding.btnClose.setOnClickListener {
            onCloseClicked(it)
        }

        binding.btnFinish.setOnClickListener {
            onGoOnClicked(it)
        }


        // Uses the debounced listener so that rapid taps do not open the album several times.
        binding.tvGoOn.setDebouncedClickListener {


            // The album only opens when a destination path exists, because the crop started from
            // its result needs that path.
            if ( picFilePath != null ){
                //để chọn album
                EasyPhotos.createAlbum(
                    this@AvatarDIYCropSuccActivity,
                    false,
                    false,
                    GlideImageLoader.getInstance()
                )
                    .setCleanMenu(true)
                    .setGif(false)
                    .setVideo(false)
                    .start(requestCode)

            }
        }
    }
}
