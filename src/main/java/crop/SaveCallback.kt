package crop

import android.graphics.Bitmap

/**
 * Result of GestureImageView.save: the visible part of the edited image with its place and size
 * in the view, a failure, or nothing visible to save.
 */
interface SaveCallback {
    fun onSaveBitmap(resultBitmap: Bitmap, left: Float, top: Float, width: Float, height: Float)

    fun onSaveFailure(t: Throwable)

    fun onOutOfBounds()
}
