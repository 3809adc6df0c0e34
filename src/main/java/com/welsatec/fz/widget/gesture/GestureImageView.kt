package com.welsatec.fz.widget.gesture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import crop.CropCallback
import crop.SaveCallback
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * One picture the user moves with one finger and scales and turns with two. save() cuts out the
 * part that lies inside the view, as it is shown, and reports where it sits.
 */
class GestureImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var bitmap: Bitmap? = null
    private var centerX = 0f
    private var centerY = 0f
    private var scale = 1f
    private var angle = 0f
    private var placed = false

    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f
    private var lastAngle = 0f
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shows the picture at [uri], fitted into the middle of the view. [resetTransform] first drops
     * the moves of the picture shown before.
     */
    fun setImageUri(uri: Uri, resetTransform: Boolean) {
        if (resetTransform) reset()
        val resolver = context.contentResolver
        val maxSide = max(max(width, height), DEFAULT_MAX_SIDE)
        Thread {
            val decoded = try {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                var sample = 1
                while (max(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
                val options = BitmapFactory.Options().apply { inSampleSize = sample }
                resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: Exception) {
                null
            }
            mainHandler.post { setImageBitmap(decoded) }
        }.start()
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        placed = false
        invalidate()
    }

    /** Back to the picture fitted into the middle, unturned. */
    fun reset() {
        placed = false
        angle = 0f
        invalidate()
    }

    /**
     * Cuts the part of the picture that lies inside the view and hands it to [callback] with its
     * left, top, width and height in view pixels. onOutOfBounds when none of it is inside.
     */
    fun save(callback: SaveCallback) {
        val source = bitmap
        if (source == null) {
            callback.onSaveFailure(IllegalStateException("No picture to save"))
            return
        }
        placeIfNeeded(source)
        val rad = Math.toRadians(angle.toDouble())
        val boxWidth = (abs(source.width * cos(rad)) + abs(source.height * sin(rad))).toFloat() * scale
        val boxHeight = (abs(source.width * sin(rad)) + abs(source.height * cos(rad))).toFloat() * scale
        val bitmapLeft = centerX - boxWidth / 2
        val bitmapTop = centerY - boxHeight / 2
        val bitmapRight = bitmapLeft + boxWidth
        val bitmapBottom = bitmapTop + boxHeight
        val cropLeft = max(bitmapLeft, 0f)
        val cropTop = max(bitmapTop, 0f)
        val cropRight = min(bitmapRight, width.toFloat())
        val cropBottom = min(bitmapBottom, height.toFloat())
        if (cropRight - cropLeft < 1 || cropBottom - cropTop < 1) {
            callback.onOutOfBounds()
            return
        }
        SaveBitmapTask(context, source.copy(source.config ?: Bitmap.Config.ARGB_8888, false),
            angle, scale, cropLeft, cropTop, cropRight, cropBottom, bitmapLeft, bitmapTop,
            bitmapRight, bitmapBottom, width.toFloat(), height.toFloat(),
            bitmapLeft < 0, bitmapTop < 0, bitmapRight > width, bitmapBottom > height,
            object : CropCallback {
                override fun onCropSuccess(bitmap: Bitmap, left: Float, top: Float, right: Float,
                                           bottom: Float) {
                    callback.onSaveBitmap(bitmap, left, top, right - left, bottom - top)
                }

                override fun onCropFailure(t: Throwable) {
                    callback.onSaveFailure(t)
                }
            }).execute()
    }

    private fun placeIfNeeded(source: Bitmap) {
        if (placed || width == 0 || height == 0) return
        scale = min(width * FIT / source.width, height * FIT / source.height)
        centerX = width / 2f
        centerY = height / 2f
        placed = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = bitmap ?: return
        placeIfNeeded(source)
        canvas.save()
        canvas.translate(centerX, centerY)
        canvas.rotate(angle)
        canvas.scale(scale, scale)
        canvas.drawBitmap(source, -source.width / 2f, -source.height / 2f, paint)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bitmap == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                lastSpan = span(event)
                lastAngle = turn(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount >= 2) {
                    val span = span(event)
                    if (lastSpan > 0) scale = (scale * span / lastSpan).coerceIn(MIN_SCALE, MAX_SCALE)
                    val turn = turn(event)
                    angle += turn - lastAngle
                    lastSpan = span
                    lastAngle = turn
                } else {
                    centerX += event.x - lastX
                    centerY += event.y - lastY
                }
                lastX = event.x
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val rest = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(rest)
                lastY = event.getY(rest)
            }
        }
        return true
    }

    private fun span(event: MotionEvent): Float =
        hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))

    private fun turn(event: MotionEvent): Float = Math.toDegrees(
        atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())
    ).toFloat()

    private companion object {
        /** Share of the view a new picture fills. */
        const val FIT = 0.6f
        const val MIN_SCALE = 0.05f
        const val MAX_SCALE = 10f
        /** Longest side a picture is decoded at before the view is measured. */
        const val DEFAULT_MAX_SIDE = 1080
    }
}
