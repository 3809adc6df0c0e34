/*
 * Shows the screen that appears after a template picture crop succeeds, and lets the user close
 * it, end the template flow, or pick another photo to crop. onCreate reads the fromType and
 * picFilePath extras and wires the three buttons. The "go on" button opens the EasyPhotos album
 * with requestCode 1001, and onActivityResult sends the first picked photo, together with
 * picFilePath, to CropHelper.startCrop. picFilePath is state shared by both steps: when it was not
 * passed in, the album does not open and no crop starts.
 */
package com.welsatec.sweetfun.ui.main.template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import app.ui.setDebouncedClickListener
import crop.CropHelper
import databinding.AvatarCropSuccBinding
import image.loader.GlideImageLoader
import com.huantansheng.easyphotos.EasyPhotos

class TemplatePicCropSuccActivity : BaseActivity() {
    private var fromType: String? = null
    private var picFilePath: String? = null

    override val binding: AvatarCropSuccBinding by lazy {
        AvatarCropSuccBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Album request code; onActivityResult must compare against this.requestCode because its
     * parameter of the same name shadows this field.
     */
    private val requestCode = 1001

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Whether or not fromType is set, it closes every open TemplateDetailActivity through FzApp
     * and then finishes this screen.
     */
    private fun onGoOnClick(view: View) {
        if(TextUtils.isEmpty(fromType)){
            FzApp.instance.finishActivitiesOf(TemplateDetailActivity::class.java)
            finish()
        }else{
            FzApp.instance.finishActivitiesOf(TemplateDetailActivity::class.java)
            finish()
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A RESULT_OK with null data does nothing.
                this.requestCode -> data?.let {
                    val resultPhotos: java.util.ArrayList<Photo>? =
                        it.getParcelableArrayListExtra("keyOfEasyPhotosResult")
                    resultPhotos?.let { photos ->
                        Log.d(TAG, "onActivityResult: ${photos.size}")
                        // Only the first photo in the returned list is cropped.
                        val photo = photos[0]
                        picFilePath?.let { filePath -> CropHelper.startCrop(filePath,false, true,photo.uri, this) }
                        Log.d(
                            TAG,
                            "onActivityResult: [图片名称]：${photo.name} [宽]：${photo.width} [高]：${photo.height} [文件大小,单位bytes]：${photo.size} [日期，时间戳，毫秒]：${photo.time} [图片地址]：${photo.path} [图片类型]：${photo.type} [是否选择原图]：${photo.selectedOriginal} [视频时长]：${photo.duration}"
                        )
                    }
                }
                // Request 69 with RESULT_OK shows the save success toast; 69 with result code 96
                // shows the failure toast in the branch below, and any other code pair is ignored.
                69 -> toast("保存成功")
            }
        } else if (requestCode == 69 && resultCode == 96) {
            toast("保存失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromType = intent.getStringExtra("fromType")
        picFilePath = intent.getStringExtra("picFilePath")
        binding.btnClose.setOnClickListener(::onCloseClick)
        binding.btnDone.setOnClickListener(::onGoOnClick)
        binding.tvGoOn.setDebouncedClickListener {
            // The album opens only when picFilePath was passed in, since onActivityResult hands
            // that path to CropHelper.startCrop.
            picFilePath?.let {
                EasyPhotos
                    .createAlbum(this, false, false, GlideImageLoader.getInstance())
                    .enableSystemCamera(true)
                    .setPuzzleMenu(false)
                    .start(requestCode)
            }
        }
    }
}
