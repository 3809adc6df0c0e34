/*
 * Shows the screen reached after a crop and lets the user pick another photo to upload against the
 * same file. onCreate reads the "fromType" and "picFilePath" extras first, then wires the buttons.
 * The go-on button opens the album picker under photoRequestCode. onActivityResult takes the first
 * picked photo and passes its uri, with picFilePath, to CropUploader.upload. The close and detail
 * buttons only finish activities.
 */
package com.welsatec.fz.ui.main.f_avatar

import album.AlbumPicker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.welsatec.fz.FzApp
import com.welsatec.fz.ui.base.BaseActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import databinding.ActivityAvatarDiyCropSuccBinding
import extensions.setDebouncedClickListener
import image.loader.GlideImageLoader
import utils.CropUploader

class AvatarDIYCropSuccActivity : BaseActivity() {

    /**
     * Inflated on first access rather than at construction, because LayoutInflater.from needs the
     * activity as a live context.
     */
    override val binding by lazy { ActivityAvatarDiyCropSuccBinding.inflate(LayoutInflater.from(this)) }

    /**
     * Taken from the launching intent's "fromType" extra in onCreate, so it may be null.
     */
    private var fromType : String? = null

    /**
     * Passed to the album picker's start call, and matched again in onActivityResult to recognise
     * the picker's reply.
     */
    private val photoRequestCode = 1001

    /**
     * Taken from the "picFilePath" extra; while it is null, the go-on button opens nothing and no
     * upload happens.
     */
    private var picFilePath : String? = null

    private fun onCloseClick(v: View?){
        finish()
    }

    private fun onDetailClick(v: View?){
        if(TextUtils.isEmpty(fromType)){
            // Closes every open AvatarDIYDetailActivity through the application object, and then
            // this activity, so the user does not land back on the detail screen.
            FzApp.getInstance().finishActivitiesOf(AvatarDIYDetailActivity::class.java)
            finish()
        }else{
            FzApp.getInstance().finishActivitiesOf(AvatarDIYDetailActivity::class.java)
            finish()
        }
    }

    /**
     * Request code 69 shows a toast on RESULT_OK and on result code 96 (a failed save); other
     * requests act only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                photoRequestCode ->{
                    if(data != null){
                        // The picker returns its selection as a parcelable list under this key,
                        // and only element 0 is used.
                        val resultPhotos: ArrayList<Photo>? =
                            data.getParcelableArrayListExtra("keyOfEasyPhotosResult")
                        if(resultPhotos != null){
                            Log.d(TAG, "onActivityResult: ${resultPhotos.size}")
                            val result = resultPhotos[0]
                            if(picFilePath != null){
                                CropUploader.upload(picFilePath!!, false ,false,result.uri, this)
                            }
                            Log.d(TAG, "onActivityResult: [图片名称]：${result.name} [宽]：${result.width} [高]：${result.height} [文件大小,单位bytes]：${result.size}" +
                                    " [日期，时间戳，毫秒]：${result.time} [图片地址]：${result.path} [图片类型]：${result.type} [是否选择原图]：${result.selectedOriginal} [视频时长]：${result.duration}")
                        }
                    }
                }
                69 ->{
                    toast("保存成功")
                }
            }
        }else if(requestCode == 69 && resultCode == 96){
            toast("保存失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are read before any listener is attached, so the click handlers always see
        // the values that were passed in.
        fromType = intent.getStringExtra("fromType")
        picFilePath = intent.getStringExtra("picFilePath")
        binding.btnClose.setOnClickListener { onCloseClick(it) }
        binding.btnDetail.setOnClickListener { onDetailClick(it) }
        binding.tvGoOn.setDebouncedClickListener {
            if(picFilePath != null){
                // Configures the picker with the clean menu on and the puzzle menu and video off,
                // then starts it for photoRequestCode so the chosen photo comes back through
                // onActivityResult.
                AlbumPicker.createAlbum(this,false,false,
                    GlideImageLoader.getInstance()).setCleanMenu(true).setPuzzleMenu(false).setVideo(false).start(photoRequestCode)
            }
        }
    }
}
