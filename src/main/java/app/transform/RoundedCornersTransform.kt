/*
 * Implements a Glide bitmap transformation that crops the source around its centre to the
 * requested aspect ratio and paints it with rounded corners. Each corner can be turned back to
 * square on its own. transform picks the crop size, scales the radius into crop pixels, and takes
 * an ARGB_8888 bitmap from Glide's pool. It then paints the source through a shader that is
 * shifted so the crop is centred. updateDiskCacheKey, equals and hashCode all use the radius and
 * the four corner flags, so instances set up differently get separate cache entries.
 */
package app.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.security.MessageDigest

class RoundedCornersTransform(context: Context?, var radius: Float,
                              var isTopLeftRounded: Boolean = true, var isTopRightRounded: Boolean = true,
                              var isBottomLeftRounded: Boolean = true, var isBottomRightRounded: Boolean = true) : Transformation<Bitmap> {

    /**
     * The pool is fetched once at construction, and a null context throws here because of the
     * non-null assertion.
     */
    private val bitmapPool: BitmapPool = Glide.get(context!!).bitmapPool
    private val cacheKey: String = RoundedCornersTransform::class.java.name
    private val cacheKeyBytes: ByteArray = cacheKey.toByteArray(Charsets.UTF_8)

    override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val source: Bitmap = resource.get()
        var inWidth: Int = 0
        var inHeight: Int = 0
        // The crop keeps the output's aspect ratio and is as large as the source allows. For
        // example, a 1000x800 source with a 200x100 output gives 1000x500; a 1000x400 source gives
        // 500 first, which is too tall, so it falls back to 800x400.
        if (outWidth > outHeight) {
            inWidth = source.width
            inHeight = (inWidth * (outHeight.toFloat() / outWidth)).toInt()
            if (inHeight > source.height) {
                inHeight = source.height
                inWidth = (inHeight * (outWidth.toFloat() / outHeight)).toInt()
            }
        } else if (outWidth < outHeight) {
            inHeight = source.height
            inWidth = (inHeight * (outWidth.toFloat() / outHeight)).toInt()
            if (inWidth > source.width) {
                inWidth = source.width
                inHeight = (inWidth * (outHeight.toFloat() / outWidth)).toInt()
            }
        } else {
            // A square output takes a square crop whose side is the shorter side of the source.
            inWidth = minOf(source.width, source.height)
            inHeight = inWidth
        }
        // The radius is given in output pixels, so it is scaled to crop pixels. For example,
        // radius 10 with inHeight 500 and outHeight 100 gives 50.
        val radius = this.radius * inHeight.toFloat() / outHeight
        val result = bitmapPool[inWidth, inHeight, Bitmap.Config.ARGB_8888]
        val canvas = Canvas(result)
        val paint = Paint()
        val bitmapShader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Integer division centres the crop. A source 1000 wide with inWidth 800 gives dx = -100,
        // which shifts the shader left by 100 pixels.
        val dx = -((source.width - inWidth) / 2)
        val dy = -((source.height - inHeight) / 2)
        if (dx != 0 || dy != 0) {
            val matrix = Matrix()
            matrix.setTranslate(dx.toFloat(), dy.toFloat())
            bitmapShader.setLocalMatrix(matrix)
        }
        paint.setShader(bitmapShader)
        paint.setAntiAlias(true)
        val rectF = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // Each square corner is painted over the rounded one with the same shader paint, so it
        // shows source pixels there.
        if (!isTopLeftRounded) {
            canvas.drawRect(0f, 0f, radius, radius, paint)
        }
        if (!isTopRightRounded) {
            canvas.drawRect(canvas.width - radius, 0f, canvas.width.toFloat(), radius, paint)
        }
        if (!isBottomLeftRounded) {
            canvas.drawRect(0f, canvas.height - radius, radius, canvas.height.toFloat(), paint)
        }
        if (!isBottomRightRounded) {
            canvas.drawRect(canvas.width - radius, canvas.height - radius, canvas.width.toFloat(), canvas.height.toFloat(), paint)
        }
        // Wrapping the result with the pool lets Glide put the bitmap back into the pool when the
        // resource is released.
        return BitmapResource.obtain(result, bitmapPool)!!
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
        // All five settings go into the digest, so differently set up transforms write different
        // disk cache keys.
        messageDigest.update("$radius|$isTopLeftRounded|$isTopRightRounded|$isBottomLeftRounded|$isBottomRightRounded".toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransform && other.radius == radius &&
                other.isTopLeftRounded == isTopLeftRounded && other.isTopRightRounded == isTopRightRounded &&
                other.isBottomLeftRounded == isBottomLeftRounded && other.isBottomRightRounded == isBottomRightRounded
    }

    override fun hashCode(): Int {
        // The hash uses the same fields as equals, plus the constant class name, so equal
        // instances hash alike.
        return listOf(cacheKey, radius, isTopLeftRounded, isTopRightRounded, isBottomLeftRounded, isBottomRightRounded).hashCode()
    }

}
