/*
 * Crops an already rendered view bitmap on a background thread. It scales the bitmap by the
 * current zoom, rotates it about its centre, cuts out the crop rectangle relative to the bitmap's
 * on-screen origin, and copies the result into a new ARGB_8888 bitmap. onPreExecute shows a
 * LoadingDialog on the UI thread, and doInBackground runs the pipeline and turns any failure into
 * a returned Throwable. onPostExecute then dismisses the dialog and reports either the final
 * bitmap or that Throwable to the CropCallback. viewBitmap is the shared state that each stage
 * replaces, recycling the bitmap it came from.
 */
package com.welsatec.fz.widget.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.dialog.LoadingDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;

import crop.CropCallback;

public class SaveBitmapTask extends AsyncTask<Void, Void, Throwable> {

    private static final String TAG = "SaveBitmapTask";

    /**
     * Held weakly so a queued or running task does not keep the Context alive; once it is cleared,
     * onPreExecute shows no dialog and the crop reports an IllegalStateException.
     */
    private WeakReference<Context> contextRef;

    /**
     * Created in onPreExecute and dismissed in onPostExecute; stays null when the Context was
     * already gone before execution.
     */
    private LoadingDialog loadingDialog;

    /**
     * Replaced by each pipeline stage; after success it holds the cropped output handed to
     * onCropSuccess.
     */
    private Bitmap viewBitmap;

    /**
     * The four crop edges play no part in the cropping itself; they are passed back unchanged to
     * onCropSuccess.
     */
    private float cropLeft;

    private float cropRight;
    private float cropTop;
    private float cropBottom;
    /**
     * Top-left corner of the bitmap in the same coordinates as the crop start and end points;
     * subtracting it turns those points into bitmap pixels.
     */
    private float bitmapLeft;
    private float bitmapTop;
    private float cropStartX,cropStartY,cropEndX,cropEndY;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Choose whether the right and bottom crop edges come from cropEndX/cropEndY instead of
     * cropStartX/cropStartY.
     */
    private boolean useAltRight,useAltBottom;

    private float currentAngle;
    private float currentScale;

    private CropCallback callback;


    public SaveBitmapTask(@NonNull Context context, Bitmap viewBitmap,
                          float currentAngle, float currentScale,
                          float cropLeft,
                          float cropTop,
                          float cropRight,
                          float cropBottom,
                          float bitmapLeft,
                          float bitmapTop,
                          float cropStartX,
                          float cropStartY,
                          float cropEndX,
                          float cropEndY,
                          boolean flipHorizontal,
                          boolean flipVertical,
                          boolean useAltRight,
                          boolean useAltBottom,
                          CropCallback callback) {
        this.contextRef = new WeakReference<>(context);

        this.viewBitmap = viewBitmap;

        this.currentAngle = currentAngle;
        this.currentScale = currentScale;

        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
        this.cropRight = cropRight;
        this.cropBottom = cropBottom;

        this.bitmapLeft = bitmapLeft;
        this.bitmapTop = bitmapTop;

        this.cropStartX = cropStartX;
        this.cropStartY = cropStartY;
        this.cropEndX = cropEndX;
        this.cropEndY = cropEndY;

        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;

        this.useAltRight = useAltRight;
        this.useAltBottom = useAltBottom;


        this.callback = callback;

        Log.d(TAG, "SaveBitmapTask mCurrentAngle: "+this.currentAngle +" mCurrentScale: "+this.currentScale
        +" bitmapLeft: "+bitmapLeft +" bitmapTop: "+bitmapTop);
        Log.d(TAG, "SaveBitmapTask mViewBitmap width: "+this.viewBitmap.getWidth() +" height: "+this.viewBitmap.getHeight());
    }

    /**
     * Returns false only when the Context has been collected; any bitmap error, such as a crop
     * rectangle that Bitmap.createBitmap rejects, propagates as an exception to doInBackground.
     */
    private boolean cropAndSave() throws IOException {
        final Context context = contextRef.get();
        if (context == null) {
            return false;
        }

        //get resize
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(viewBitmap, Math.round(viewBitmap.getWidth() * currentScale),
                Math.round(viewBitmap.getHeight() * currentScale), false);
        // Sizes are rounded after scaling, so 1000x800 at scale 0.5 becomes 500x400. The identity
        // check keeps the source from being recycled when the library hands back the same
        // instance.
        if (viewBitmap != resizeBitmap) {
            Log.d(TAG, "mViewBitmap != resizeBitmap  111: ");
            viewBitmap.recycle();
        }
        viewBitmap = resizeBitmap;

        //rotate
        if (currentAngle != 0) {
            Matrix tempMatrix = new Matrix();
            // Rotating about the centre with createBitmap yields a bitmap sized to the rotated
            // bounds, so width and height swap at 90 degrees and grow at angles that are not
            // multiples of 90.
            tempMatrix.setRotate(currentAngle, viewBitmap.getWidth() / 2.0F, viewBitmap.getHeight() / 2.0F);

            Bitmap rotateBitmap = Bitmap.createBitmap(viewBitmap, 0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(), tempMatrix, true);
            if (viewBitmap != rotateBitmap) {
                Log.d(TAG, "mViewBitmap != resizeBitmap  222: ");
                viewBitmap.recycle();
            }
            viewBitmap = rotateBitmap;
        }

        // With a flip, the crop starts at -bitmapLeft or -bitmapTop inside the bitmap, otherwise
        // at 0; the int casts truncate toward zero.
        int cropOffsetX = flipHorizontal ? (int)-bitmapLeft:0;
        int cropOffsetY = flipVertical?(int)-bitmapTop:0;

        // Right and bottom edges in bitmap pixels. Example: cropEndX 500, bitmapLeft -40 and
        // useAltRight true give x1 = 540; with flipHorizontal, cropOffsetX = 40 and the crop width
        // is 540 - 40 = 500.
        int x1 = (int) ((useAltRight?this.cropEndX :this.cropStartX)-bitmapLeft);
        int y1 = (int) ((useAltBottom?this.cropEndY :this.cropStartY )-bitmapTop);

        Log.d(TAG, "save dx: "+cropOffsetX+" dy: "+cropOffsetY+" width: "+x1+" height: "+y1);
        Log.d(TAG, "save getWidth: "+viewBitmap.getWidth() +" getHeight: "+viewBitmap.getHeight());

        // Width and height must be positive and the rectangle must lie inside the rotated bitmap,
        // or createBitmap throws.
        Bitmap cropbitmap = Bitmap.createBitmap(viewBitmap, cropOffsetX, cropOffsetY, (x1-cropOffsetX), (y1-cropOffsetY));
        // Drawing onto a new ARGB_8888 bitmap cleared to transparent gives a mutable copy in a
        // fixed pixel format.
        Bitmap output = Bitmap.createBitmap(cropbitmap.getWidth(),
                cropbitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0x00000000;
        canvas.drawColor(color);
        final Paint paint2 = new Paint();
        canvas.drawBitmap(cropbitmap, 0, 0, paint2);
        canvas.save();
        canvas.restore();

        // Frees the rotated or scaled bitmap now that its pixels have been copied into output.
        if (viewBitmap != output) {
            viewBitmap.recycle();
        }
        viewBitmap = output;

        Log.d(TAG, "save mViewBitmap width: "+viewBitmap.getWidth() +" height: "+viewBitmap.getHeight());

        return true;
    }

    /**
     * Never throws: returns null on success, otherwise the Throwable to report, so onPostExecute
     * can route it to onCropFailure on the UI thread.
     */
    @Override
    public Throwable doInBackground(Void... params) {
        if (this.viewBitmap == null) {
            return new NullPointerException("ViewBitmap is null");
        } else if (this.viewBitmap.isRecycled()) {
            return new NullPointerException("ViewBitmap is recycled");
        }
        // Crop bitmap to get the resulting image

        try {
            if (!cropAndSave()) {
                return new IllegalStateException("Context is null");
            }
        } catch (Throwable throwable) {
            return throwable;
        }
        return null;
    }

    @Override
    public void onPostExecute(Throwable throwable) {
        super.onPostExecute(throwable);

        // dismissAllowingStateLoss avoids an exception if the activity has already saved its
        // state.
        if (loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
        if (callback != null) {
            if (throwable == null) {
                callback.onCropSuccess(viewBitmap,cropLeft,cropTop,cropRight,cropBottom);

            } else {
                callback.onCropFailure(throwable);
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();


        final Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // The dialog is shown through the activity's support FragmentManager, which is why the
        // Context is cast to FragmentActivity.
        FragmentActivity activity = (FragmentActivity) context;
        loadingDialog = new LoadingDialog();
        loadingDialog.show(activity.getSupportFragmentManager(), "LoadingDialog");
    }
}
