/*
 * Result screen after a puzzle is made. Back closes only this screen, while the go-on button also
 * closes every open PuzzleDetailActivity. The go-on text opens an EasyPhotos album, and the picked
 * photos' Uris go to GestureImageActivity together with the picFilePath received in the Intent. A
 * successful return from GestureImageActivity shows a toast.
 */
package com.welsatec.sweetfun.ui.main.template

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import app.databinding.ActivityPuzzleSuccBinding
import image.loader.GlideImageLoader
import app.ui.setDebouncedClickListener
import com.huantansheng.easyphotos.EasyPhotos

class PuzzleSuccActivity: BaseActivity(){

    override val binding: ActivityPuzzleSuccBinding by lazy {
        ActivityPuzzleSuccBinding.inflate(LayoutInflater.from(this))
    }

    private var fromType: String? = null

    private val requestCodePick = 1001
    private val requestCodeGesture = 1002
    /**
     * Background image path from the "picFilePath" extra. When it is null, the album never opens
     * and GestureImageActivity is never started.
     */
    private var picFilePath: String? = null

    private fun onBackClick(it: View){
        finish()
    }

    private fun onGoOnClick(it: View){
        // Both branches do the same thing: finish every PuzzleDetailActivity through FzApp, then
        // finish this screen.
        if(fromType.isNullOrEmpty()){
            FzApp.instance.finishActivitiesOf(PuzzleDetailActivity::class.java)
            finish()
        }else{
            FzApp.instance.finishActivitiesOf(PuzzleDetailActivity::class.java)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromType = intent.getStringExtra("fromType")
        picFilePath = intent.getStringExtra("picFilePath")
        binding.btnBack.setOnClickListener { onBackClick(it) }
        binding.btnGoOn.setOnClickListener { onGoOnClick(it) }

        binding.tvGoOn.setDebouncedClickListener {
            picFilePath?.let {
                // Allows up to four photos plus the system camera, and the selection returns under
                // requestCodePick.
                EasyPhotos.createAlbum(this, false, false, GlideImageLoader.getInstance())
                    .setCount(4)
                    .enableSystemCamera(true)
                    .setCleanMenu(false)
                    .setPuzzleMenu(false)
                    .start(requestCodePick)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for both request codes.
        if(resultCode == RESULT_OK){
            if(requestCode == requestCodePick){
                data?.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                    ?.also { list ->
                        val pathList = arrayListOf<Uri>()
                        // An empty selection starts nothing.
                        if(list.size > 0){
                            list.forEach {
                                pathList.add(it.uri)
                            }
                            picFilePath?.let {
                                startActivityForResult(Intent(this, GestureImageActivity::class.java)
                                    .putExtra("bgPicPath", it)
                                    .putParcelableArrayListExtra("uriList", pathList), requestCodeGesture)
                            }
                        }
                    }
            }else if(requestCode == requestCodeGesture){
                // 保存成功
                toast("保存成功")
            }
        }
    }
}
