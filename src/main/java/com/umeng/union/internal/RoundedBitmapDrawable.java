/*
 * Draws a bitmap stretched onto the canvas clip bounds with 4dp rounded corners. draw reads the
 * clip, then updateShader rebuilds the shader matrix when shaderDirty is set, which happens at
 * construction and after each bounds change. It then fills a rounded rect through the shader. If
 * no shader has been attached to the paint yet, it falls back to a plain drawBitmap. The alpha,
 * filter and dither setters change the shared paint and request a redraw.
 */
package com.umeng.union.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆角位图 Drawable，使用 BitmapShader 将位图绘制为圆角矩形。
 */
public class RoundedBitmapDrawable extends Drawable {

    /** 位图对象 */
    private final Bitmap bitmap;
    /** 裁剪矩形 */
    private final Rect clipRect = new Rect();
    /** 画笔 */
    private final Paint paint = new Paint(PAINT_FLAGS);
    /** 位图变换矩阵 */
    private final Matrix matrix = new Matrix();
    /** 位图着色器 */
    private final BitmapShader shader;
    /** 圆角矩形 */
    private final RectF roundRect = new RectF();
    /** 画笔标志位：抗锯齿 + 位图过滤 */
    private final static int PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;
    /** 位图宽度 */
    private int intrinsicWidth;
    /** 位图高度 */
    private int intrinsicHeight;
    /** 着色器是否需要更新 */
    private boolean shaderDirty = true;

    public RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The intrinsic size is fixed at construction from the bitmap's dimensions.
        updateSize();
        // CLAMP extends the edge pixels beyond the bitmap. With the scaling matrix, the bitmap
        // exactly covers roundRect.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    private void updateSize() {
        intrinsicWidth = bitmap.getWidth();
        intrinsicHeight = bitmap.getHeight();
    }

    private void updateShader() {
        if (!shaderDirty) {
            return;
        }
        roundRect.set(clipRect);
        if (shader == null) {
            shaderDirty = false;
            return;
        }
        // The translate is followed by preScale, so bitmap pixels are scaled first and then moved
        // to the clip origin. For example, a 200x100 bitmap with clip (10,20,410,220) gets a scale
        // of 2 and 2, and bitmap pixel (50,50) lands at (110,120).
        matrix.setTranslate(roundRect.left, roundRect.top);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // For a zero-sized bitmap, this returns with shaderDirty still true and no shader on the
        // paint. Each draw then falls back to drawBitmap and retries.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return;
        }
        matrix.preScale((clipRect.width() * 1.0f) / bitmapWidth, (clipRect.height() * 1.0f) / bitmapHeight);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        shaderDirty = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // The destination is the canvas clip, not getBounds, so the image fills whatever region
        // the canvas currently allows.
        canvas.getClipBounds(clipRect);
        updateShader();
        // The shader is attached to the paint only after the first successful updateShader.
        if (paint.getShader() == null) {
            canvas.drawBitmap(bitmap, null, clipRect, paint);
        } else {
            canvas.drawRoundRect(roundRect, ActivityFilter.dpToPx(4.0f), ActivityFilter.dpToPx(4.0f), paint);
        }
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        // The result is reported as translucent because the rounded corners leave transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Marking the shader dirty makes the next draw recompute roundRect and the matrix.
        shaderDirty = true;
    }

    @Override
    public void setAlpha(int alpha) {
        // The redraw is skipped when the alpha is unchanged.
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filterBitmap) {
        paint.setFilterBitmap(filterBitmap);
        invalidateSelf();
    }
}
