package crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.yalantis.ucrop.PictureActivity
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Opens the collage crop screen, com.yalantis.ucrop.PictureActivity, for one picked photo over a
 * template picture, with the extras that screen reads. The saved collage comes back to the
 * caller's onActivityResult as RESULT_OK under UCrop.REQUEST_CROP (69).
 */
object CropHelper {

    /**
     * bgPicPath is the template drawn behind the photo at uri; circleDimmedLayer and
     * freeStyleCrop set the crop frame. The photo's crop is written to a file in the cache.
     */
    @JvmStatic
    fun startCrop(
        bgPicPath: String,
        circleDimmedLayer: Boolean,
        freeStyleCrop: Boolean,
        uri: Uri,
        activity: Activity
    ) {
        val output = Uri.fromFile(File(activity.cacheDir, "crop_${System.currentTimeMillis()}.png"))
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        options.setCompressionQuality(90)
        options.setCircleDimmedLayer(circleDimmedLayer)
        options.setShowCropGrid(false)
        options.setShowCropFrame(true)
        options.setHideBottomControls(true)
        options.setFreeStyleCropEnabled(freeStyleCrop)
        options.setAllowedGestures(PictureActivity.ALL, PictureActivity.NONE, PictureActivity.NONE)
        val intent = Intent(activity, PictureActivity::class.java)
            .putExtras(options.optionBundle)
            .putExtra("com.yalantis.ucrop.backgroundPic", bgPicPath)
            .putParcelableArrayListExtra("com.yalantis.ucrop.InputUriList", arrayListOf(uri))
            .putParcelableArrayListExtra("com.yalantis.ucrop.OutputUriList", arrayListOf(output))
        activity.startActivityForResult(intent, UCrop.REQUEST_CROP)
    }
}
