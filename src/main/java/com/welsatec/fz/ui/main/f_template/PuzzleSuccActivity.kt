/*
 * After a puzzle image is made, this screen offers to go back, to finish, or to go on from that
 * image, whose path comes in the picFilePath extra. Going on opens a photo picker with
 * photoRequestCode. The picked photos' URIs and the image path then go to GestureImageActivity
 * with saveRequestCode, and an OK result from that shows a save toast. Finishing closes the
 * PuzzleDetailActivity screens and this one.
 */
package com.welsatec.fz.ui.main.f_template

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import com.welsatec.fz.FzApp
import com.welsatec.fz.ui.base.BaseActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import extensions.setDebouncedClickListener
import databinding.ActivityPuzzleSuccBinding
import image.loader.GlideImageLoader
import v7.b_2

class PuzzleSuccActivity : BaseActivity() {
    private var fromType: String? = null
    private var picFilePath :String? = null
    override val binding by lazy { ActivityPuzzleSuccBinding.inflate(LayoutInflater.from(this)) }
    /**
     * These two codes tell the picker result and the GestureImageActivity result apart in
     * onActivityResult.
     */
    private val photoRequestCode = 1001
    private val saveRequestCode = 1002

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== RESULT_OK) {
            if (requestCode == photoRequestCode) {
                // 获取到用户在相册选择的图片的结果
                if (data == null) return
                // The EasyPhotos result list; if the key is missing, nothing happens.
                val resultPhotos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult") ?: return
                val bgPics = ArrayList<Uri>()
                if(resultPhotos.size > 0){
                    for (p in resultPhotos){
                        bgPics.add(p.uri)
                    }
                    // Without an image path nothing is launched, even if photos were picked.
                    val bgPic = picFilePath ?: return
                    val intent = Intent(this, GestureImageActivity::class.java)
                        .putExtra("bgPicPath", bgPic)
                        .putParcelableArrayListExtra("uriList", bgPics)
                    startActivityForResult(intent, saveRequestCode)

                }
            }else if(requestCode == saveRequestCode){
                toast("保存成功")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromType = intent.getStringExtra("fromType")
        picFilePath = intent.getStringExtra("picFilePath")

        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.btnComplete.setOnClickListener {
            // Both fromType branches do the same thing: close the PuzzleDetailActivity instances,
            // then this screen.
            if (TextUtils.isEmpty(fromType)) {
                FzApp.getApp().finishActivitiesOf(PuzzleDetailActivity::class.java)
                finish()
            } else {
                FzApp.getApp().finishActivitiesOf(PuzzleDetailActivity::class.java)
                finish()
            }
        }

        binding.tvGoOn.setDebouncedClickListener {
            // The picker opens only when an image path exists, the same condition the picker
            // result needs at its end.
            if(picFilePath != null){
                val ps = b_2.h(this, false, false, GlideImageLoader.getInstance())
                ps.w(4).O(true).v(false).E(false).P(photoRequestCode)
            }
        }
    }
}
