package com.welsatec.sweetfun.ui.main.template

import android.content.Intent
import android.net.Uri
import crop.CropHelper

/**
 * Detail screen for one picture template (wallType 9). The pager, thumbnails, collect, unlock and
 * payment checks are the puzzle detail screen's; the one picked photo is cropped into the
 * template's foreground instead, and a saved crop (request 69) opens TemplatePicCropSuccActivity,
 * which closes this screen when the user is done.
 */
class TemplateDetailActivity : PuzzleDetailActivity() {

    override val pickCount = 1

    override fun editPicked(bgPicPath: String, uriList: ArrayList<Uri>) {
        CropHelper.startCrop(bgPicPath, false, true, uriList[0], this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 69) {
            when (resultCode) {
                RESULT_OK -> {
                    toast("保存成功")
                    startActivity(
                        Intent(this, TemplatePicCropSuccActivity::class.java)
                            .putExtra("fromType", fromType)
                            .putExtra("picFilePath", picFilePath)
                    )
                }
                96 -> toast("保存失败")
            }
        }
    }
}
