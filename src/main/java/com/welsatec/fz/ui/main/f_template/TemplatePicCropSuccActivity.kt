/*
 * Shows the screen after a crop, started with optional fromType and picFilePath extras. Back
 * closes it, and done also asks FzApp to finish TemplateDetailActivity before closing. The go-on
 * button opens an EasyPhotos album with request code 1001, but only when picFilePath is present.
 * onActivityResult takes the first returned photo and passes it with picFilePath to
 * PhotoSaver.save; results under request 69 only produce a toast.
 */
package com.welsatec.fz.ui.main.f_template

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import tracking.PhotoSaver
import binding.ActivityTemplatePicCropSuccBinding
import ui.setDebouncedClickListener
import com.welsatec.fz.FzApp
import com.welsatec.fz.ui.base.BaseActivity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import image.loader.GlideImageLoader

/**
 * 裁剪成功
 */
class TemplatePicCropSuccActivity : BaseActivity() {

    override val binding: ActivityTemplatePicCropSuccBinding by lazy { ActivityTemplatePicCropSuccBinding.inflate(LayoutInflater.from(this)) }
    private var fromType: String? = null
    private var picFilePath: String? = null
    /**
     * Request code that onActivityResult checks to tell the album result apart from other results.
     */
    private val photoRequestCode = 1001

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Both branches do the same thing whether or not fromType is set: finish
     * TemplateDetailActivity through FzApp, then finish this activity.
     */
    private fun onGoOnClick(view: View) {
        if (TextUtils.isEmpty(fromType)) {
            FzApp.getInstance().finishActivitiesOf(TemplateDetailActivity::class.java)
            finish()
        } else {
            FzApp.getInstance().finishActivitiesOf(TemplateDetailActivity::class.java)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancelled album, is ignored, except a failed
        // crop (96 under request 69).
        if (resultCode == RESULT_OK) {
            if (requestCode == this.photoRequestCode) {
                data?.let {
                    // Reads the picked photos from the EasyPhotos result key; a null list skips
                    // saving and logging.
                    val arrayList = it.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                    arrayList?.let { Log.d(TAG,"onActivityResult: ${arrayList.size}")
                        // Only index 0 is used, so the list must hold at least one photo and any
                        // further selections are ignored.
                        val photo = arrayList[0]
                        // Without picFilePath, nothing is saved and the photo is only logged.
                        picFilePath?.let {
                            PhotoSaver.save(
                                it,
                                false,
                                true,
                                photo.uri,
                                this@TemplatePicCropSuccActivity
                            )
                        }
                        Log.d(
                            TAG, "onActivityResult: " +
                                    "[图片名称]：${photo.name} " +
                                    "[宽]：${photo.width} " +
                                    "[高]：${photo.height} " +
                                    "[文件大小,单位bytes]：${photo.size} " +
                                    "[日期，时间戳，毫秒]：${photo.time} " +
                                    "[图片地址]：${photo.path} " +
                                    "[图片类型]：${photo.type} " +
                                    "[是否选择原图]：${photo.selectedOriginal} " +
                                    "[视频时长]：${photo.duration}"
                        )
                    }
                }
            }else if (requestCode == 69) {
                // The crop request 69 only reports a save outcome as a toast.
                toast("保存成功")
            }
        } else if (requestCode == 69 && resultCode == 96) {
            toast("保存失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either extra may be absent and then stays null; a null fromType takes the same path in
        // onGoOnClick as a set one.
        fromType = this@TemplatePicCropSuccActivity.intent.getStringExtra("fromType")
        picFilePath = this@TemplatePicCropSuccActivity.intent.getStringExtra("picFilePath")
        binding.btnBack.setOnClickListener { onBackClick(it) }
        binding.tvDone.setOnClickListener { onGoOnClick(it) }
        // A debounced listener, unlike back and done; with no picFilePath a tap does nothing.
        binding.tvGoOn.setDebouncedClickListener{
            picFilePath?.let {
                EasyPhotos.createAlbum(this@TemplatePicCropSuccActivity, false, false, GlideImageLoader.getInstance())
                    .O(true)
                    .v(false)
                    .E(false)
                    .P(photoRequestCode)
            }
        }
    }
}
