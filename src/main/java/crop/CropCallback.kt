package crop

import android.graphics.Bitmap

/**
 * Result of SaveBitmapTask: the cropped bitmap with the view rectangle it was cut from, or the
 * failure.
 */
interface CropCallback {
    fun onCropSuccess(bitmap: Bitmap, left: Float, top: Float, right: Float, bottom: Float)

    fun onCropFailure(t: Throwable)
}
