/*
 * Lets the user crop one to four images into fixed slots laid over a background picture, then
 * paints the crops onto that background and saves the collage. onCreate wires the views, measures
 * the background after layout, loads it through Glide, and reads the input and output URIs and
 * crop options from the launching Intent. The image count picks both the placeholder layout and
 * the delayed crop-frame layout. Tapping a thumbnail crops the slot being left and opens the
 * tapped one. The save button, once every slot has been opened, crops the current slot and lets
 * that crop's callback start the background task that composites and saves, with lastIndex,
 * statusList, bitmapInfoList and isOverlayBitmap as the state these steps share.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import com.huantansheng.easyphotos.callback.SaveBitmapCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import com.huantansheng.easyphotos.EasyPhotos;

import app.dialog.LoadingDialog;

/**
 * PictureActivity 裁剪图片展示界面
 */
public class PictureActivity extends AppCompatActivity {
    private static final String TAG = "PictureActivity";

    // 手势类型常量，见 GestureTypes
    public static final int ALL = 3;

    public static final int NONE = 0;

    public static final int ROTATE = 2;

    public static final int SCALE = 1;

    /**
     * PNG and quality 90 apply when the Intent names no format or quality. Android's PNG encoder
     * is lossless and ignores the quality value, so the quality matters only for a lossy format
     * chosen through the Intent.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    public static final int DEFAULT_COMPRESS_QUALITY = 90;

    /**
     * An AllowedGestures array from the Intent replaces the default only when it has exactly this
     * many entries; a shorter or longer array is ignored and the default stays.
     */
    private static final int TABS_COUNT = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface GestureTypes {
    }

    private ImageView ivBack;
    private ImageView bgIv;

    /**
     * Slot 1 of the crop area. Each of the four slots is a UCropView plus the crop image view and
     * overlay taken from it in onCreate, and slot n edits the image at list index n - 1.
     */
    private UCropView mUCropView1;
    private GestureCropImageView mGestureCropImageView1;
    private OverlayView mOverlayView1;

    private UCropView mUCropView2;
    private GestureCropImageView mGestureCropImageView2;
    private OverlayView mOverlayView2;

    private UCropView mUCropView3;
    private GestureCropImageView mGestureCropImageView3;
    private OverlayView mOverlayView3;

    private UCropView mUCropView4;
    private GestureCropImageView mGestureCropImageView4;
    private OverlayView mOverlayView4;

    /**
     * Placeholders under the slots. Each shows the default drawable until its slot is opened, then
     * the slot's last scaled crop. A placeholder's size fixes the size its crop is scaled to, and
     * its position fixes where that crop is painted in the collage.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;

    private TextView tvSave;

    private int REQUEST_ALBUM_CODE = 102;
    private Bitmap.CompressFormat mCompressFormat = DEFAULT_COMPRESS_FORMAT;
    private int mCompressQuality = DEFAULT_COMPRESS_QUALITY;
    private int[] mAllowedGestures = {SCALE, ROTATE, ALL};
    /**
     * Index of the slot currently open for editing. It starts at 0, matching the first slot shown
     * and the first status entry marked as opened; saveBitmap is handed this index before the open
     * slot changes and when a save begins.
     */
    private int lastIndex = 0;
    private PicAdapter picAdapter;
    private float density = 0;
    /**
     * Measured size of the background view, written by the runnable posted in onCreate once layout
     * has run; both stay 0 until then.
     */
    private int bgWidth, bgHeight;
    /**
     * One step of a 300 by 400 unit grid laid over the background, used for every slot position.
     * For a 1080 by 1440 background both steps are 3.6, so an offset of 32 units is 115.2 px, cast
     * down to 115.
     */
    private float averageWidth, averageHeight;//用于修改view的位置
    /**
     * Aspect ratio options read in processOptions; a positive X and Y pair takes precedence over
     * the list entry at the default index.
     */
    private int aspectRationSelectedByDefault;
    private ArrayList<AspectRatio> aspectRatioList;
    private float aspectRatioX, aspectRatioY;
    private boolean isAlready = true;
    /**
     * Counts opened slots during one save tap; the save handler sets it back to 0 at the end of
     * each tap.
     */
    private int alreadyCount = 0;

    //背景图片的地址
    private String bgPicPath;
    /**
     * Background as decoded by Glide. It stays null until the load completes, and overlayBitmap
     * returns null while it is null, which the save task reports as a failed save.
     */
    private Bitmap bgBitmap;

    /**
     * One entry per input image, in list order. Only the first starts as opened; a thumbnail tap
     * marks its slot opened, and the save button needs every entry opened.
     */
    private ArrayList<ImageStatus> statusList = null;
    /**
     * Crop records waiting for the composite, at most one per slot, because a re-crop removes the
     * slot's record and adds it again. List order follows crop time, so overlayBitmap sorts by
     * slot number before drawing.
     */
    private ArrayList<BitmapInfo> bitmapInfoList = null;
    /**
     * Turns true on a save tap that finds all slots opened, and is cleared when the composite
     * starts or the crop fails. While true, a crop result starts a composite.
     */
    private boolean isOverlayBitmap = false;
    /**
     * Created and shown by the save task before its background step, and dismissed in
     * onPostExecute.
     */
    private LoadingDialog loadingDialog;
    /**
     * Parallel lists from the Intent: entry i of the output list is where the crop of input i is
     * written. setImageData closes the activity when either list is missing or empty.
     */
    private ArrayList<Uri> inputUriList = null;
    private ArrayList<Uri> outputUriList = null;

    /**
     * Per-slot crop records, created on the slot's first successful crop and reused afterwards, so
     * removing one from bitmapInfoList by reference finds the entry added before.
     */
    private BitmapInfo bitmapInfo1;
    private BitmapInfo bitmapInfo2;
    private BitmapInfo bitmapInfo3;
    private BitmapInfo bitmapInfo4;

    /**
     * Only forwards to the superclass; no result from another activity is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.ucrop_activity_picture);

        // Created before any crop callback can run, since every successful crop adds to it.
        bitmapInfoList = new ArrayList<>();

        //0.屏幕像素密度
        density = getResources().getDisplayMetrics().density;
        Log.d(TAG, "density: " + density);

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling setResult, so the caller receives the default cancelled
                // result.
                PictureActivity.this.finish();
            }
        });

        //1.0 背景图片 imageView
        bgIv = findViewById(R.id.iv);

        //1.ucropView相关定义
        //1-1
        mUCropView1 = findViewById(R.id.ucrop1);
        // The crop image view and overlay of each slot come from its UCropView; processOptions and
        // the frame runnables configure the slots through these fields.
        mGestureCropImageView1 = mUCropView1.getCropImageView();
        mOverlayView1 = mUCropView1.getOverlayView();
        //1-2
        mUCropView2 = findViewById(R.id.ucrop2);
        mGestureCropImageView2 = mUCropView2.getCropImageView();
        mOverlayView2 = mUCropView2.getOverlayView();
        //1-3
        mUCropView3 = findViewById(R.id.ucrop3);
        mGestureCropImageView3 = mUCropView3.getCropImageView();
        mOverlayView3 = mUCropView3.getOverlayView();
        //1-4
        mUCropView4 = findViewById(R.id.ucrop4);
        mGestureCropImageView4 = mUCropView4.getCropImageView();
        mOverlayView4 = mUCropView4.getOverlayView();
        //2.imageViews定义
        //2一1
        imageView1 = findViewById(R.id.iv1);
        //2一2
        imageView2 = findViewById(R.id.iv2);
        //2一3
        imageView3 = findViewById(R.id.iv3);
        //2一4
        imageView4 = findViewById(R.id.iv4);

        //3.保存 textView
        tvSave = findViewById(R.id.tv_save);

        //4.获取背景区域的宽高
        bgIv.post(new Runnable() {
            @Override
            public void run() {
                // Runs once the background view has been laid out, so its width and height are
                // real. The placeholder and frame runnables compute from these fields and the grid
                // steps, so any that ran before this one would see zeros.
                bgWidth = bgIv.getWidth();
                bgHeight = bgIv.getHeight();

                // Divides the background into the 300 by 400 grid; a 1080 by 1440 view gives 3.6
                // px per unit each way. A view width of 0 gives steps of 0, and every slot
                // rectangle then shrinks to nothing.
                averageWidth = (float) bgWidth / 300;
                averageHeight = (float) bgHeight / 400;
                Log.d(TAG, "bgWidth: " + bgWidth + " bgHeight: " + bgHeight + " averageWidth: " + averageWidth + " averageHeight: " + averageHeight);
            }
        });

        //5.背景图片地址
        bgPicPath = getIntent().getStringExtra("com.yalantis.ucrop.backgroundPic");
        Log.d(TAG, "bgPicPath: " + bgPicPath);

        //6.背景
        Glide.with(PictureActivity.this)
                .asBitmap()
                .load(bgPicPath)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Log.d(TAG, "onResourceReady: ");
                        // Kept for the composite as well as shown; overlayBitmap later scales this
                        // bitmap to the view size.
                        bgBitmap = resource;
                        bgIv.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        //7.RecyclerView 展示图片列表
        initRv();

        //8.设置图片数据，需要裁剪的图片地址
        setImageData(getIntent());

        //9.保存
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks the slots in order and stops at the first one never opened, naming it with
                // a 1-based number. With three slots where only the second is unopened, the count
                // reaches 1, the toast names picture 2, and 1 differs from 3, so nothing is saved.
                for (int i = 0; i < statusList.size(); i++) {
                    if (!statusList.get(i).isClicked()) {
                        Toast.makeText(PictureActivity.this, "第" + (i + 1) + "图片未编辑", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        alreadyCount++;
                    }
                }

                // Only when every slot has been opened: the flag is raised before cropping the
                // open slot, so that crop's callback starts the composite. The other slots
                // contribute the crops made when the user left them.
                if (alreadyCount == statusList.size()) {
                    //开启后台任务，拼接bitmap
                    isOverlayBitmap = true;
                    saveBitmap(lastIndex);
                }

                // Reset for the next tap, whether or not a save started.
                alreadyCount = 0;
            }
        });
    }

    /**
     * Builds the horizontal thumbnail row and its click handling. The adapter is created here,
     * before setImageData hands it the URIs, and kept in picAdapter so both can reach it.
     */
    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(picAdapter = new PicAdapter());
        picAdapter.setOnItemClickListener(new PicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Uri uri, int position) {
                Log.d(TAG, "onItemClick lastIndex: " + lastIndex + " position: " + position);
                //判断点击的 item 是否是当前选中的
                if (lastIndex != position) {
                    // The steps run in this order: the adapter's selection moves and both old and
                    // new rows rebind so the border follows; the slot being left is cropped while
                    // lastIndex still names it; lastIndex is then updated, the tapped slot is
                    // shown and marked opened. The crop finishes asynchronously, but its callback
                    // uses only its own slot's views and record, and it starts a composite only if
                    // isOverlayBitmap is set.
                    picAdapter.currentIndex = position;
                    picAdapter.notifyItemChanged(position);
                    picAdapter.notifyItemChanged(lastIndex);

                    //1.保存前一个view cropImage的bitmap
                    saveBitmap(lastIndex);

                    //2.重置 position 值
                    lastIndex = position;

                    //3.切换到相应的ucropView
                    switchUcropView(position);

                    //4.状态设置成已点击
                    statusList.get(position).setClicked(true);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops pending image animations on all four slots, in use or not, when the activity
        // leaves the screen.
        mGestureCropImageView1.cancelAllAnimations();
        mGestureCropImageView2.cancelAllAnimations();
        mGestureCropImageView3.cancelAllAnimations();
        mGestureCropImageView4.cancelAllAnimations();
    }

    /**
     * Reads the URIs and options, loads the images into their crop views, then lays out
     * placeholders, crop frames and slot status for the image count. finish() does not return from
     * this method, so the layout steps below still run after a failed load.
     */
    private void setImageData(@NonNull Intent intent) {
        //1.inputUriList
        inputUriList = intent.getParcelableArrayListExtra("com.yalantis.ucrop.InputUriList");
        //2.outputUriList
        outputUriList = intent.getParcelableArrayListExtra("com.yalantis.ucrop.OutputUriList");
        //3.options
        processOptions(intent);

        // Both lists must be non-empty. On this first load the first view gets its output URI as
        // target, since a crop is written there; the others get their input URI as both source
        // and target, and their output URI later, in updateImageUri. Counts other than 1 to 4 load
        // only the first image and get no slot layout.
        if (inputUriList != null && inputUriList.size() > 0 && outputUriList != null && outputUriList.size() > 0) {
            try {
                mGestureCropImageView1.setImageUri(inputUriList.get(0), outputUriList.get(0));
                if (inputUriList.size() == 2) {
                    mGestureCropImageView2.setImageUri(inputUriList.get(1), inputUriList.get(1));
                }
                if (inputUriList.size() == 3) {
                    mGestureCropImageView2.setImageUri(inputUriList.get(1), inputUriList.get(1));
                    mGestureCropImageView3.setImageUri(inputUriList.get(2), inputUriList.get(2));
                }
                if (inputUriList.size() == 4) {
                    mGestureCropImageView2.setImageUri(inputUriList.get(1), inputUriList.get(1));
                    mGestureCropImageView3.setImageUri(inputUriList.get(2), inputUriList.get(2));
                    mGestureCropImageView4.setImageUri(inputUriList.get(3), inputUriList.get(3));
                }
                // picAdapter already exists here because initRv runs before this method in
                // onCreate; the thumbnail row then shows the input URIs.
                if (picAdapter != null) {
                    picAdapter.setData(inputUriList);
                }
            } catch (Exception e) {
                // Any exception from loading an image closes the activity.
                finish();
            }
        } else {
            finish();
        }

        //初始化图片位置等
        initImages();
        //初始化UCropView
        initUCropView();
        //初始化状态列表
        initStatusList();
    }

    /**
     * Puts the crop frame of one slot on the given edges in the view. The served OverlayView has
     * no such call: the frame takes the slot's aspect ratio, then its rectangle is set and handed
     * to the crop image view, as a drag of the frame would.
     */
    private static void updateCropBounds(OverlayView overlayView, int left, int top, int right, int bottom) {
        // The frame takes the slot's own shape as its ratio: left 100, right 500, top 200, bottom
        // 400 give 400 / 200 = 2.0. Equal top and bottom make the float division give Infinity, or
        // NaN when the width is also 0.
        overlayView.setTargetAspectRatio((float) (right - left) / (bottom - top));
        // The overlay's own rectangle is changed in place and then passed to its listener, so the
        // crop image view refits to the new frame; invalidate redraws the frame.
        overlayView.getCropViewRect().set(left, top, right, bottom);
        overlayView.getOverlayViewChangeListener().onCropRectUpdated(overlayView.getCropViewRect());
        overlayView.invalidate();
    }

    /**
     * Chooses the frame layout by image count; any count outside 1 to 4 sets no frames and hides
     * no slots.
     */
    private void initUCropView() {
        if (inputUriList != null) {
            if (inputUriList.size() == 1) {
                initUCropViewOne();
            }
            if (inputUriList.size() == 2) {
                initUCropViewTwo();
            }
            if (inputUriList.size() == 3) {
                initUCropViewThree();
            }
            if (inputUriList.size() == 4) {
                initUCropViewFour();
            }
        }
    }

    //初始化四张图片的UCropView
    private void initUCropViewFour() {
        // Frames for four images. Each runnable runs about a second after posting and uses bgWidth
        // and the grid steps, so it depends on the background having been measured by then. Every
        // frame covers the same grid rectangle as its placeholder in initImageTypeFour.
        Log.d(TAG, "initUCropViewFour: ");

        //imageView1
        mOverlayView1.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Slot 1 spans grid units 32 to 156 across and 36 to 204 down, the placeholder's
                // rectangle. For a 1080 by 1440 background with 3.6 px per unit: left 115, top
                // 129, right 1080 - 518.4 = 561, bottom 1440 - 705.6 = 734, so 446 by 605 px and a
                // frame ratio of about 0.74.
                int left = (int) (32 * averageWidth);
                int top = (int) (36 * averageHeight);
                int right = (int) (bgWidth - 36 * 4 * averageWidth);
                int bottom = (int) (bgHeight - 49 * 4 * averageHeight);

                Log.d(TAG, "mUCropView1 left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

                updateCropBounds(mOverlayView1, left,
                        top,
                        right,
                        bottom);

                // Slot 1 is the one open first, so its placeholder drawable is cleared here, as
                // switchUcropView does when any slot is opened.
                imageView1.setImageResource(0);
            }
        }, 1000);

        //imageView2
        mOverlayView2.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Slot 2: units 126 to 250 across and 80 to 248 down, the same rectangle as its
                // placeholder margins of 31.5 * 4 and 20 * 4 plus the 124 by 168 unit size.
                int left = (int) (36 * 3.5f * averageWidth);
                int top = (int) (20 * 4 * averageHeight);
                int right = (int) (bgWidth - 12.5f * 4 * averageWidth);
                int bottom = (int) (bgHeight - 38 * 4 * averageHeight);

                Log.d(TAG, "mUCropView2 left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

                updateCropBounds(mOverlayView2, left,
                        top,
                        right,
                        bottom);

                // Slots 2 to 4 are framed and then hidden; switchUcropView shows one again when
                // its thumbnail is tapped.
                mUCropView2.setVisibility(View.GONE);
            }
        }, 1000);

        //imageView3
        mOverlayView3.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Slot 3: units 45 to 169 across and 140 to 308 down, matching its placeholder.
                int left = (int) (36 * 1.25f * averageWidth);
                int top = (int) (35 * 4 * averageHeight);
                int right = (int) (bgWidth - 32.75f * 4 * averageWidth);
                int bottom = (int) (bgHeight - 23 * 4 * averageHeight);

                Log.d(TAG, "mUCropView3 left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

                updateCropBounds(mOverlayView3, left,
                        top,
                        right,
                        bottom);

                mUCropView3.setVisibility(View.GONE);
            }
        }, 1000);

        //imageView4
        mOverlayView4.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Slot 4: units 145 to 269 across and 195 to 363 down, matching its placeholder.
                int left = (int) (36.25f * 4 * averageWidth);
                int top = (int) (48.75f * 4 * averageHeight);
                int right = (int) (bgWidth - 7.75f * 4 * averageWidth);
                int bottom = (int) (bgHeight - 9.25f * 4 * averageHeight);

                Log.d(TAG, "mUCropView4 left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

                updateCropBounds(mOverlayView4, left,
                        top,
                        right,
                        bottom);
                mUCropView4.setVisibility(View.GONE);
            }
        }, 1000);
    }

    //初始化三张图片的UCropView
    private void initUCropViewThree() {
        // Frames for three images, built like the four-image case with the rectangles of
        // initImageTypeThree.
        Log.d(TAG, "initUCropViewThree: ");

        mOverlayView1.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Slot 1: units 90 to 214 across and 70 to 238 down.
                int left = (int) (22.5f * 4 * averageWidth);
                int top = (int) (17.5f * 4 * averageHeight);
                int right = (int) (bgWidth - 21.5f * 4 * averageWidth);
                int bottom = (int) (bgHeight - 40.5f * 4 * averageHeight);

                Log.d(TAG, "mUCropView1 left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

                updateCropBounds(mOverlayView1, left,
                        top,
                        right,
                        bottom);

                imageView1.setImageResource(0);
            }
        }, 1000);

        mOverlayView2.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Slot 2: the left offset is 35 units with no factor of 4, which equals the
                // placeholder's 8.75 * 4; the rectangle is units 35 to 159 across and 132 to 300
                // down.
                int left = (int) (35 * averageWidth);
                int top = (int) (33 * 4 * averageHeight);
                int right = (int) (bgWidth - 35.25f * 4 * averageWidth);
                int bottom = (int) (bgHeight - 25 * 4 * averageHeight);

                Log.d(TAG, "mUCropView2 left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

                updateCropBounds(mOverlayView2, left,
                        top,
                        right,
                        bottom);

                mUCropView2.setVisibility(View.GONE);
            }
        }, 1000);

        mOverlayView3.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Slot 3: units 141 to 265 across and 162 to 330 down.
                int left = (int) (35.25f * 4 * averageWidth);
                int top = (int) (40.5f * 4 * averageHeight);
                int right = (int) (bgWidth - 8.75f * 4 * averageWidth);
                int bottom = (int) (bgHeight - 17.5f * 4 * averageHeight);

                Log.d(TAG, "mUCropView3 left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

                updateCropBounds(mOverlayView3, left,
                        top,
                        right,
                        bottom);
                mUCropView3.setVisibility(View.GONE);
                // Slot 4 has no image in this layout, so it is hidden together with slot 3.
                mUCropView4.setVisibility(View.GONE);
            }
        }, 1000);
    }

    //初始化两张图片的UCropView
    private void initUCropViewTwo() {
        // Frames for two images, with the rectangles of initImageTypeTwo.
        Log.d(TAG, "initUCropViewTwo: ");

        mOverlayView1.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Slot 1: units 47 to 171 across and 74 to 242 down.
                int left = (int) (11.75f * 4 * averageWidth);
                int top = (int) (18.5f * 4 * averageHeight);
                int right = (int) (bgWidth - 32.25f * 4 * averageWidth);
                int bottom = (int) (bgHeight - 39.5f * 4 * averageHeight);

                Log.d(TAG, "mUCropView1 left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

                updateCropBounds(mOverlayView1, left,
                        top,
                        right,
                        bottom);

                imageView1.setImageResource(0);
            }
        }, 1000);

        mOverlayView2.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Slot 2: units 128 to 252 across and 158 to 326 down.
                int left = (int) (32 * 4 * averageWidth);
                int top = (int) (39.5f * 4 * averageHeight);
                int right = (int) (bgWidth - 12 * 4 * averageWidth);
                int bottom = (int) (bgHeight - 18.5f * 4 * averageHeight);

                Log.d(TAG, "mUCropView2 left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

                updateCropBounds(mOverlayView2, left,
                        top,
                        right,
                        bottom);

                mUCropView2.setVisibility(View.GONE);
                // Slots 3 and 4 have no image in this layout and are hidden together with slot 2.
                mUCropView3.setVisibility(View.GONE);
                mUCropView4.setVisibility(View.GONE);
            }
        }, 1000);
    }

    //初始化一张图片的UCropView
    private void initUCropViewOne() {
        // A single image gets a larger frame, units 71 to 229 across and 94 to 306 down, centred
        // on the 300 by 400 grid, and the three other slots are hidden.
        Log.d(TAG, "initUCropViewOne: ");

        mOverlayView1.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The same margin on both sides: with 3.6 px per unit on a 1080 by 1440 view, left
                // 255 and right 1080 - 255.6 = 824, top 338 and bottom 1440 - 338.4 = 1101.
                int left = (int) (17.75f * 4 * averageWidth);
                int top = (int) (23.5f * 4 * averageHeight);
                int right = (int) (bgWidth - 17.75f * 4 * averageWidth);
                int bottom = (int) (bgHeight - 23.5f * 4 * averageHeight);

                Log.d(TAG, "mUCropView1 left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

                updateCropBounds(mOverlayView1, left,
                        top,
                        right,
                        bottom);

                imageView1.setImageResource(0);

                mUCropView2.setVisibility(View.GONE);
                mUCropView3.setVisibility(View.GONE);
                mUCropView4.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * One status per input image; the first starts opened because slot 1 is shown first, and the
     * position field is 0 for every entry. With no images the list stays null.
     */
    private void initStatusList() {
        if (inputUriList != null && inputUriList.size() > 0) {
            statusList = new ArrayList<>();
            for (int i = 0; i < inputUriList.size(); i++) {
                if (i == 0) {
                    statusList.add(new ImageStatus(0, true));
                } else {
                    statusList.add(new ImageStatus(0, false));
                }
            }
        }
    }

    /**
     * Chooses the placeholder layout by image count; counts outside 1 to 4 leave the placeholders
     * as they are.
     */
    private void initImages() {
        if (inputUriList != null) {
            if (inputUriList.size() == 1) {
                initImageTypeOne();
            }
            if (inputUriList.size() == 2) {
                initImageTypeTwo();
            }
            if (inputUriList.size() == 3) {
                initImageTypeThree();
            }
            if (inputUriList.size() == 4) {
                initImageTypeFour();
            }
        }
    }

    //图片数量为1
    private void initImageTypeOne() {
        //imageView1
        imageView1.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires the placeholder's parent to be a RelativeLayout. The single
                // placeholder is 158 by 212 units at 71 and 94 units from the top left; its right
                // and bottom margins stay 0.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
                layoutParams.width = (int) (bgWidth - 35.5f * 4 * averageWidth);
                layoutParams.height = (int) (bgHeight - 47 * 4 * averageHeight);
                layoutParams.setMargins((int) (17.75f * 4 * averageWidth), (int) (23.5f * 4 * averageHeight), 0, 0);
                imageView1.setLayoutParams(layoutParams);
                imageView1.setImageResource(R.drawable.ucrop_default_bg);
            }
        });
    }

    //图片数量为4
    private void initImageTypeFour() {
        //imageView1
        imageView1.post(new Runnable() {
            @Override
            public void run() {
                // Every placeholder in the two- to four-image layouts is 124 by 168 units (300 -
                // 176 and 400 - 232); only the margins differ. For a 1080 by 1440 view: width 1080
                // - 633.6 = 446, height 1440 - 835.2 = 604, one pixel less than the frame height
                // because each edge is rounded on its own.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
                layoutParams.width = (int) (bgWidth - 44 * 4 * averageWidth);
                layoutParams.height = (int) (bgHeight - 58 * 4 * averageHeight);
                layoutParams.setMargins((int) (8 * 4 * averageWidth), (int) (9 * 4 * averageHeight), 0, 0);
                imageView1.setLayoutParams(layoutParams);
                // The default drawable marks a slot not yet opened; switchUcropView clears it when
                // the slot opens.
                imageView1.setImageResource(R.drawable.ucrop_default_bg);
            }
        });

        //imageView2
        imageView2.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                layoutParams.width = (int) (bgWidth - 44 * 4 * averageWidth);
                layoutParams.height = (int) (bgHeight - 58 * 4 * averageHeight);
                // Placeholder 2 sits 126 units from the left and 80 from the top.
                layoutParams.setMargins((int) (31.5f * 4 * averageWidth), (int) (20 * 4 * averageHeight), 0, 0);
                imageView2.setLayoutParams(layoutParams);
                imageView2.setImageResource(R.drawable.ucrop_default_bg);
            }
        });

        //imageView3
        imageView3.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
                layoutParams.width = (int) (bgWidth - 44 * 4 * averageWidth);
                layoutParams.height = (int) (bgHeight - 58 * 4 * averageHeight);
                // Placeholder 3 sits 45 units from the left and 140 from the top.
                layoutParams.setMargins((int) (11.25f * 4 * averageWidth), (int) (35 * 4 * averageHeight), 0, 0);
                imageView3.setLayoutParams(layoutParams);
                imageView3.setImageResource(R.drawable.ucrop_default_bg);
            }
        });

        //imageView4
        imageView4.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView4.getLayoutParams();
                layoutParams.width = (int) (bgWidth - 44 * 4 * averageWidth);
                layoutParams.height = (int) (bgHeight - 58 * 4 * averageHeight);
                // Placeholder 4 sits 145 units from the left and 195 from the top.
                layoutParams.setMargins((int) (36.25f * 4 * averageWidth), (int) (48.75f * 4 * averageHeight), 0, 0);
                imageView4.setLayoutParams(layoutParams);
                imageView4.setImageResource(R.drawable.ucrop_default_bg);
            }
        });
    }

    //图片数量为3
    private void initImageTypeThree() {
        //imageView1
        imageView1.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
                layoutParams.width = (int) (bgWidth - 44 * 4 * averageWidth);
                layoutParams.height = (int) (bgHeight - 58 * 4 * averageHeight);
                // Placeholder 1 of three sits 90 units from the left and 70 from the top.
                layoutParams.setMargins((int) (22.5f * 4 * averageWidth), (int) (17.5f * 4 * averageHeight), 0, 0);
                imageView1.setLayoutParams(layoutParams);
                imageView1.setImageResource(R.drawable.ucrop_default_bg);
            }
        });
        //imageView2
        imageView2.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                layoutParams.width = (int) (bgWidth - 44 * 4 * averageWidth);
                layoutParams.height = (int) (bgHeight - 58 * 4 * averageHeight);
                // Placeholder 2 of three sits 35 units from the left and 132 from the top.
                layoutParams.setMargins((int) (8.75f * 4 * averageWidth), (int) (33 * 4 * averageHeight), 0, 0);
                imageView2.setLayoutParams(layoutParams);
                imageView2.setImageResource(R.drawable.ucrop_default_bg);
            }
        });
        //imageView3
        imageView3.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
                layoutParams.width = (int) (bgWidth - 44 * 4 * averageWidth);
                layoutParams.height = (int) (bgHeight - 58 * 4 * averageHeight);
                // Placeholder 3 of three sits 141 units from the left and 162 from the top.
                layoutParams.setMargins((int) (35.25f * 4 * averageWidth), (int) (40.5f * 4 * averageHeight), 0, 0);
                imageView3.setLayoutParams(layoutParams);
                imageView3.setImageResource(R.drawable.ucrop_default_bg);
            }
        });
    }

    //图片数量为2
    private void initImageTypeTwo() {
        //imageView1
        imageView1.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
                layoutParams.width = (int) (bgWidth - 44 * 4 * averageWidth);
                layoutParams.height = (int) (bgHeight - 58 * 4 * averageHeight);
                // Placeholder 1 of two sits 47 units from the left and 74 from the top.
                layoutParams.setMargins((int) (11.75f * 4 * averageWidth), (int) (18.5f * 4 * averageHeight), 0, 0);
                imageView1.setLayoutParams(layoutParams);
                imageView1.setImageResource(R.drawable.ucrop_default_bg);
            }
        });

        //imageView2
        imageView2.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParamsO = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                layoutParamsO.width = (int) (bgWidth - 44 * 4 * averageWidth);
                layoutParamsO.height = (int) (bgHeight - 58 * 4 * averageHeight);
                // Placeholder 2 of two sits 128 units from the left and 158 from the top.
                layoutParamsO.setMargins((int) (32 * 4 * averageWidth), (int) (39.5f * 4 * averageHeight), 0, 0);
                imageView2.setLayoutParams(layoutParamsO);
                imageView2.setImageResource(R.drawable.ucrop_default_bg);
            }
        });
    }

    /**
     * Applies the Intent's crop options to all four slots, falling back to the defaults written
     * beside each extra when it is missing. It runs before any image layout, from setImageData.
     */
    private void processOptions(@NonNull Intent intent) {
        // Bitmap compression options  添加压缩相关配置
        String compressionFormatName = intent.getStringExtra("com.yalantis.ucrop.CompressionFormatName");
        Bitmap.CompressFormat compressFormat = null;
        if (!TextUtils.isEmpty(compressionFormatName)) {
            // valueOf needs the exact enum constant name, such as JPEG or PNG; any other non-empty
            // name throws IllegalArgumentException, which is not caught here.
            compressFormat = Bitmap.CompressFormat.valueOf(compressionFormatName);
        }
        mCompressFormat = compressFormat == null ? DEFAULT_COMPRESS_FORMAT : compressFormat;

        // Falls back to 90 when the extra is absent; the value is not range-checked here.
        mCompressQuality = intent.getIntExtra("com.yalantis.ucrop.CompressionQuality", DEFAULT_COMPRESS_QUALITY);

        // Gestures options  添加手势操作相关配置
        int[] allowedGestures = intent.getIntArrayExtra("com.yalantis.ucrop.AllowedGestures");
        if (allowedGestures != null && allowedGestures.length == TABS_COUNT) {
            mAllowedGestures = allowedGestures;
        }

        // Crop image view options
        mGestureCropImageView1.setMaxBitmapSize(intent.getIntExtra("com.yalantis.ucrop.MaxBitmapSize", 0));
        // Missing extras fall back to a max scale multiplier of 10 and a wrap animation duration
        // of 500; MaxBitmapSize, read just above, falls back to 0.
        mGestureCropImageView1.setMaxScaleMultiplier(intent.getFloatExtra("com.yalantis.ucrop.MaxScaleMultiplier", 10.0f));
        mGestureCropImageView1.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.yalantis.ucrop.ImageToCropBoundsAnimDuration", 500));

        // Overlay view options
        mOverlayView1.setFreestyleCropEnabled(intent.getBooleanExtra("com.yalantis.ucrop.FreeStyleCrop", false));
        // Overlay colours and stroke widths default to the library's resource values when the
        // Intent does not set them.
        mOverlayView1.setDimmedColor(intent.getIntExtra("com.yalantis.ucrop.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
        mOverlayView1.setCircleDimmedLayer(intent.getBooleanExtra("com.yalantis.ucrop.CircleDimmedLayer", false));
        mOverlayView1.setShowCropFrame(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropFrame", true));
        mOverlayView1.setCropFrameColor(intent.getIntExtra("com.yalantis.ucrop.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        mOverlayView1.setCropFrameStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        mOverlayView1.setShowCropGrid(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropGrid", true));
        mOverlayView1.setCropGridRowCount(intent.getIntExtra("com.yalantis.ucrop.CropGridRowCount", 2));
        mOverlayView1.setCropGridColumnCount(intent.getIntExtra("com.yalantis.ucrop.CropGridColumnCount", 2));
        mOverlayView1.setCropGridColor(intent.getIntExtra("com.yalantis.ucrop.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        mOverlayView1.setCropGridStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));
        // Slots 2 to 4 repeat the slot 1 settings with the same extras and defaults, so a new
        // option has to be applied to all four.
        mGestureCropImageView2.setMaxBitmapSize(intent.getIntExtra("com.yalantis.ucrop.MaxBitmapSize", 0));
        mGestureCropImageView2.setMaxScaleMultiplier(intent.getFloatExtra("com.yalantis.ucrop.MaxScaleMultiplier", 10.0f));
        mGestureCropImageView2.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.yalantis.ucrop.ImageToCropBoundsAnimDuration", 500));
        mOverlayView2.setFreestyleCropEnabled(intent.getBooleanExtra("com.yalantis.ucrop.FreeStyleCrop", false));
        mOverlayView2.setDimmedColor(intent.getIntExtra("com.yalantis.ucrop.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
        mOverlayView2.setCircleDimmedLayer(intent.getBooleanExtra("com.yalantis.ucrop.CircleDimmedLayer", false));
        mOverlayView2.setShowCropFrame(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropFrame", true));
        mOverlayView2.setCropFrameColor(intent.getIntExtra("com.yalantis.ucrop.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        mOverlayView2.setCropFrameStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        mOverlayView2.setShowCropGrid(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropGrid", true));
        mOverlayView2.setCropGridRowCount(intent.getIntExtra("com.yalantis.ucrop.CropGridRowCount", 2));
        mOverlayView2.setCropGridColumnCount(intent.getIntExtra("com.yalantis.ucrop.CropGridColumnCount", 2));
        mOverlayView2.setCropGridColor(intent.getIntExtra("com.yalantis.ucrop.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        mOverlayView2.setCropGridStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));
        mGestureCropImageView3.setMaxBitmapSize(intent.getIntExtra("com.yalantis.ucrop.MaxBitmapSize", 0));
        mGestureCropImageView3.setMaxScaleMultiplier(intent.getFloatExtra("com.yalantis.ucrop.MaxScaleMultiplier", 10.0f));
        mGestureCropImageView3.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.yalantis.ucrop.ImageToCropBoundsAnimDuration", 500));
        mOverlayView3.setFreestyleCropEnabled(intent.getBooleanExtra("com.yalantis.ucrop.FreeStyleCrop", false));
        mOverlayView3.setDimmedColor(intent.getIntExtra("com.yalantis.ucrop.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
        mOverlayView3.setCircleDimmedLayer(intent.getBooleanExtra("com.yalantis.ucrop.CircleDimmedLayer", false));
        mOverlayView3.setShowCropFrame(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropFrame", true));
        mOverlayView3.setCropFrameColor(intent.getIntExtra("com.yalantis.ucrop.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        mOverlayView3.setCropFrameStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        mOverlayView3.setShowCropGrid(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropGrid", true));
        mOverlayView3.setCropGridRowCount(intent.getIntExtra("com.yalantis.ucrop.CropGridRowCount", 2));
        mOverlayView3.setCropGridColumnCount(intent.getIntExtra("com.yalantis.ucrop.CropGridColumnCount", 2));
        mOverlayView3.setCropGridColor(intent.getIntExtra("com.yalantis.ucrop.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        mOverlayView3.setCropGridStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));
        mGestureCropImageView4.setMaxBitmapSize(intent.getIntExtra("com.yalantis.ucrop.MaxBitmapSize", 0));
        mGestureCropImageView4.setMaxScaleMultiplier(intent.getFloatExtra("com.yalantis.ucrop.MaxScaleMultiplier", 10.0f));
        mGestureCropImageView4.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.yalantis.ucrop.ImageToCropBoundsAnimDuration", 500));
        mOverlayView4.setFreestyleCropEnabled(intent.getBooleanExtra("com.yalantis.ucrop.FreeStyleCrop", false));
        mOverlayView4.setDimmedColor(intent.getIntExtra("com.yalantis.ucrop.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
        mOverlayView4.setCircleDimmedLayer(intent.getBooleanExtra("com.yalantis.ucrop.CircleDimmedLayer", false));
        mOverlayView4.setShowCropFrame(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropFrame", true));
        mOverlayView4.setCropFrameColor(intent.getIntExtra("com.yalantis.ucrop.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        mOverlayView4.setCropFrameStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        mOverlayView4.setShowCropGrid(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropGrid", true));
        mOverlayView4.setCropGridRowCount(intent.getIntExtra("com.yalantis.ucrop.CropGridRowCount", 2));
        mOverlayView4.setCropGridColumnCount(intent.getIntExtra("com.yalantis.ucrop.CropGridColumnCount", 2));
        mOverlayView4.setCropGridColor(intent.getIntExtra("com.yalantis.ucrop.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        mOverlayView4.setCropGridStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

        // Aspect ratio options
        aspectRatioX = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0);
        // X and Y default to 0, which leaves the ratio to the options list below.
        aspectRatioY = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0);
        Log.d(TAG, "aspectRatioX: " + aspectRatioX + " aspectRatioY: " + aspectRatioY);
        aspectRationSelectedByDefault = intent.getIntExtra("com.yalantis.ucrop.AspectRatioSelectedByDefault", 0);
        aspectRatioList = intent.getParcelableArrayListExtra("com.yalantis.ucrop.AspectRatioOptions");

        // A fixed ratio wins when both parts are positive: X 16 and Y 9 give 16 / 9 = 1.78 for
        // every slot. Otherwise the list entry at the default index is used if the list exists and
        // the index is below its size, and 0 otherwise. The overlays later take their own ratio
        // from each frame's shape in updateCropBounds.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mGestureCropImageView1.setTargetAspectRatio(aspectRatioX / aspectRatioY);
            mGestureCropImageView2.setTargetAspectRatio(aspectRatioX / aspectRatioY);
            mGestureCropImageView3.setTargetAspectRatio(aspectRatioX / aspectRatioY);
            mGestureCropImageView4.setTargetAspectRatio(aspectRatioX / aspectRatioY);
        } else {
            if (aspectRatioList != null && aspectRationSelectedByDefault < aspectRatioList.size()) {
                mGestureCropImageView1.setTargetAspectRatio(
                        aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioX() /
                                aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioY());
                mGestureCropImageView2.setTargetAspectRatio(
                        aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioX() /
                                aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioY());
                mGestureCropImageView3.setTargetAspectRatio(
                        aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioX() /
                                aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioY());
                mGestureCropImageView4.setTargetAspectRatio(
                        aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioX() /
                                aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioY());
            } else {
                mGestureCropImageView1.setTargetAspectRatio(0f);
                mGestureCropImageView2.setTargetAspectRatio(0f);
                mGestureCropImageView3.setTargetAspectRatio(0f);
                mGestureCropImageView4.setTargetAspectRatio(0f);
            }
        }

        // Result bitmap max size options
        int maxSizeX = intent.getIntExtra("com.yalantis.ucrop.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("com.yalantis.ucrop.MaxSizeY", 0);

        // A result size limit is set only when both sides are positive; a zero or missing side
        // leaves the crop views unchanged here.
        if (maxSizeX > 0 && maxSizeY > 0) {
            mGestureCropImageView1.setMaxResultImageSizeX(maxSizeX);
            mGestureCropImageView1.setMaxResultImageSizeY(maxSizeY);
            mGestureCropImageView2.setMaxResultImageSizeX(maxSizeX);
            mGestureCropImageView2.setMaxResultImageSizeY(maxSizeY);
            mGestureCropImageView3.setMaxResultImageSizeX(maxSizeX);
            mGestureCropImageView3.setMaxResultImageSizeY(maxSizeY);
            mGestureCropImageView4.setMaxResultImageSizeX(maxSizeX);
            mGestureCropImageView4.setMaxResultImageSizeY(maxSizeY);
        }
    }

    //根据选中的position 切换到对应的UcropView
    private void switchUcropView(int position) {
        mUCropView1.setVisibility(View.GONE);
        mUCropView2.setVisibility(View.GONE);
        mUCropView3.setVisibility(View.GONE);
        mUCropView4.setVisibility(View.GONE);

        switch (position) {
            case 0:
                imageView1.setImageResource(0);
                mUCropView1.setVisibility(View.VISIBLE);
                updateImageUri(mGestureCropImageView1, position);
                break;
            case 1:
                imageView2.setImageResource(0);
                mUCropView2.setVisibility(View.VISIBLE);
                updateImageUri(mGestureCropImageView2, position);
                break;
            case 2:
                imageView3.setImageResource(0);
                mUCropView3.setVisibility(View.VISIBLE);
                updateImageUri(mGestureCropImageView3, position);
                break;
            case 3:
                imageView4.setImageResource(0);
                mUCropView4.setVisibility(View.VISIBLE);
                updateImageUri(mGestureCropImageView4, position);
                break;
        }
    }

    /**
     * Loads the image at position with its output URI, so a later cropAndSaveImage writes there.
     * The emptiness checks do not cover position itself; an out-of-range index throws inside the
     * try and also closes the activity.
     */
    private void updateImageUri(GestureCropImageView mGestureCropImageView, int position) {
        if (inputUriList != null && inputUriList.size() > 0 && outputUriList != null && outputUriList.size() > 0) {
            try {
                mGestureCropImageView.setImageUri(inputUriList.get(position), outputUriList.get(position));
            } catch (Exception e) {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Starts an asynchronous crop of the slot at the given index, a parameter that shadows the
     * lastIndex field. All four cases follow the slot 1 pattern with their own crop view,
     * placeholder and record; an index outside 0 to 3 crops nothing.
     */
    private void saveBitmap(int lastIndex) {
        switch (lastIndex) {
            case 0:
                // Crops one slot. On success the callback stores the result, shows it in the
                // slot's placeholder and, if the save button started this, starts the composite. A
                // failed crop is logged and, for a save, reported, so no composite follows.
                mGestureCropImageView1.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                        // Decodes the written crop and scales it to the placeholder; if decoding
                        // fails, nothing below runs and no composite starts from this crop.
                        Bitmap resultBitmap = loadCrop(resultUri, imageView1);
                        if (resultBitmap != null) {
                            // The first crop creates the record with the placeholder's bounds in
                            // its parent and the slot number as order. A later crop removes the
                            // record and adds it back with the new bitmap, so cropping slot 1
                            // twice leaves one slot 1 entry. The bounds are never updated after
                            // creation.
                            if (bitmapInfo1 == null) {
                                bitmapInfo1 = new BitmapInfo(1,
                                        imageView1.getLeft(),
                                        imageView1.getTop(),
                                        imageView1.getRight(),
                                        imageView1.getBottom(),
                                        resultBitmap);
                            } else {
                                bitmapInfoList.remove(bitmapInfo1);
                                bitmapInfo1.setBitmap(resultBitmap);
                            }
                            bitmapInfoList.add(bitmapInfo1);
                            Log.d(TAG, "onBitmapCropped ImageView1 width: " + resultBitmap.getWidth() + " height: " + resultBitmap.getHeight());
                            imageView1.setImageBitmap(resultBitmap);
                            startOverlayTask();
                        }
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        Log.d(TAG, "onCropFailure: " + t.getMessage());
                        notifySaveCropFailed();
                    }
                });
                break;
            case 1:
                // Same steps as slot 1, using slot 2's crop view, placeholder and record.
                mGestureCropImageView2.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                        Bitmap resultBitmap = loadCrop(resultUri, imageView2);
                        if (resultBitmap != null) {
                            Log.d(TAG, "onBitmapCropped ImageView2 width: " + resultBitmap.getWidth() + " height: " + resultBitmap.getHeight());
                            if (bitmapInfo2 == null) {
                                bitmapInfo2 = new BitmapInfo(2,
                                        imageView2.getLeft(),
                                        imageView2.getTop(),
                                        imageView2.getRight(),
                                        imageView2.getBottom(),
                                        resultBitmap);
                            } else {
                                bitmapInfoList.remove(bitmapInfo2);
                                bitmapInfo2.setBitmap(resultBitmap);
                            }
                            bitmapInfoList.add(bitmapInfo2);
                            imageView2.setImageBitmap(resultBitmap);
                            startOverlayTask();
                        }
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        Log.d(TAG, "onCropFailure: " + t.getMessage());
                        notifySaveCropFailed();
                    }
                });
                break;
            case 2:
                // Same steps as slot 1, using slot 3's crop view, placeholder and record.
                mGestureCropImageView3.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                        Bitmap resultBitmap = loadCrop(resultUri, imageView3);
                        if (resultBitmap != null) {
                            Log.d(TAG, "onBitmapCropped ImageView3 width: " + resultBitmap.getWidth() + " height: " + resultBitmap.getHeight());
                            if (bitmapInfo3 == null) {
                                bitmapInfo3 = new BitmapInfo(3,
                                        imageView3.getLeft(),
                                        imageView3.getTop(),
                                        imageView3.getRight(),
                                        imageView3.getBottom(),
                                        resultBitmap);
                            } else {
                                bitmapInfoList.remove(bitmapInfo3);
                                bitmapInfo3.setBitmap(resultBitmap);
                            }
                            bitmapInfoList.add(bitmapInfo3);
                            imageView3.setImageBitmap(resultBitmap);
                            startOverlayTask();
                        }
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        Log.d(TAG, "onCropFailure: " + t.getMessage());
                        notifySaveCropFailed();
                    }
                });
                break;
            case 3:
                // Same steps as slot 1, using slot 4's crop view, placeholder and record.
                mGestureCropImageView4.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                        Bitmap resultBitmap = loadCrop(resultUri, imageView4);
                        if (resultBitmap != null) {
                            Log.d(TAG, "onBitmapCropped ImageView4 width: " + resultBitmap.getWidth() + " height: " + resultBitmap.getHeight());
                            if (bitmapInfo4 == null) {
                                bitmapInfo4 = new BitmapInfo(4,
                                        imageView4.getLeft(),
                                        imageView4.getTop(),
                                        imageView4.getRight(),
                                        imageView4.getBottom(),
                                        resultBitmap);
                            } else {
                                bitmapInfoList.remove(bitmapInfo4);
                                bitmapInfo4.setBitmap(resultBitmap);
                            }
                            bitmapInfoList.add(bitmapInfo4);
                            imageView4.setImageBitmap(resultBitmap);
                            startOverlayTask();
                        }
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        Log.d(TAG, "onCropFailure: " + t.getMessage());
                        notifySaveCropFailed();
                    }
                });
                break;
        }
    }

    /**
     * A toast appears only while a save is pending, and clearing the flag means a later crop from
     * a thumbnail tap starts no composite. Failures while merely switching slots are only logged
     * by the callers.
     */
    private void notifySaveCropFailed() {
        if (isOverlayBitmap) {
            isOverlayBitmap = false;
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The crop that the served library wrote to resultUri, at the size of the slot's placeholder,
     * as the collage draws it there.
     */
    private static Bitmap loadCrop(Uri resultUri, ImageView slot) {
        // The result URI's path is read as a local file path. decodeFile gives null for a missing
        // or undecodable file, which the callers treat as no result.
        Bitmap bitmap = BitmapFactory.decodeFile(resultUri.getPath());
        if (bitmap == null) {
            return null;
        }
        // Scales to the placeholder's exact width and height without keeping the aspect ratio, so
        // a 500 by 700 crop for a 446 by 604 placeholder becomes 446 by 604. createScaledBitmap
        // throws if the placeholder has not been laid out and measures 0.
        return Bitmap.createScaledBitmap(bitmap, slot.getWidth(), slot.getHeight(), true);
    }

    private void startOverlayTask() {
        Log.d(TAG, "isOverlayBitmap: " + isOverlayBitmap);
        // The flag is cleared before the task starts, so one save tap yields at most one
        // composite. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        if (isOverlayBitmap) {
            //开启异步任务，拼接bitmap 并保存
            isOverlayBitmap = false;
            new BitmapCropTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    //合成bitmap 并保存
    public class BitmapCropTask extends AsyncTask<Void, Void, Throwable> {

        /**
         * Created only by startOverlayTask. The task's result is a Throwable: null once the
         * collage is handed to EasyPhotos, an exception when no collage could be built.
         */
        private BitmapCropTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background step; onPostExecute dismisses it in
            // both outcomes.
            loadingDialog = new LoadingDialog();
            loadingDialog.show(getSupportFragmentManager(), "LoadingDialog");
        }

        @Override
        public Throwable doInBackground(Void... params) {
            // overlayBitmap returns null when the background has not loaded; that becomes the
            // failure result instead of a save.
            Bitmap outputBitmap = overlayBitmap();
            if (outputBitmap == null) {
                return new IllegalStateException("background bitmap not loaded");
            }
            // The collage goes to the public DCIM directory with a collage_ file name prefix.
            final String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            EasyPhotos.saveBitmapToDir(PictureActivity.this,
                    dirPath,
                    "collage_",
                    outputBitmap,
                    true,
                    new SaveBitmapCallBack() {
                        @Override
                        public void onSuccess(File file) {
                            // On success the activity reports RESULT_OK and closes; the two
                            // failure callbacks only show a toast and leave the activity open, so
                            // the user can save again.
                            Log.d(TAG, "onSuccess: " + file.getAbsolutePath());
                            Toast.makeText(PictureActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onCreateDirFailed() {
                            Toast.makeText(PictureActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onIOFailed(IOException e) {
                            Log.d(TAG, "onIOFailed: " + e.getMessage());
                            Toast.makeText(PictureActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });

            // doInBackground returns null once the save has been handed off; onPostExecute then
            // dismisses the dialog.
            return null;
        }

        @Override
        public void onPostExecute(Throwable t) {
            super.onPostExecute(t);
            if (t == null) {
                //关闭进度条弹窗
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } else {
                Log.d(TAG, "onPostExecute: " + t.getMessage());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(PictureActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Paints the collage at the background view's size: the background stretched to fill it, then
     * each collected crop at its placeholder's position. Returns null while the background bitmap
     * has not loaded.
     */
    private Bitmap overlayBitmap() {
        if (bgBitmap != null) {
            //获取imageView的宽和高
            int imageViewWidth = bgIv.getWidth();
            int imageViewHeight = bgIv.getHeight();
            //原始bitmap尺寸
            int sourBitmapWidth = bgBitmap.getWidth();
            int sourBitmapHeight = bgBitmap.getHeight();
            //计算缩放比
            float scaleWidth = (imageViewWidth * 1.0f) / sourBitmapWidth;
            float scaleHeight = (imageViewHeight * 1.0f) / sourBitmapHeight;

            Log.d(TAG, "zoomImg scaleWidth: " + scaleWidth + " scaleHeight: " + scaleHeight);
            //缩放比说明：1为原尺寸，小于1时为缩小，大于1时为放大
            Matrix mtx = new Matrix();
            mtx.postScale(scaleWidth, scaleHeight);

            //开始缩放操作
            Bitmap endBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, sourBitmapWidth, sourBitmapHeight, mtx, true);
            Log.d(TAG, "overlayBitmap bgBitmapWidth: " + sourBitmapWidth + " bgBitmapHeight: " + sourBitmapHeight);

            // The output is as large as the background view; white fills any pixel the background
            // leaves transparent.
            Bitmap bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(endBitmap, 0, 0, null);

            //根据order 排序
            Collections.sort(bitmapInfoList, new Comparator<BitmapInfo>() {
                @Override
                public int compare(BitmapInfo o1, BitmapInfo o2) {
                    return o1.getOrder() - o2.getOrder();
                }
            });

            //把图片画上去
            for (BitmapInfo bitmapInfo : bitmapInfoList) {
                Log.d(TAG, "overlayBitmap left: " + bitmapInfo.getLeft() + " top: " + bitmapInfo.getTop() + " right: " + bitmapInfo.getRight() + " bottom: " + bitmapInfo.getBottom());
                // Crops were already scaled to their placeholders, so only the top-left corner is
                // needed; the right and bottom fields are logged but not used for drawing.
                canvas.drawBitmap(bitmapInfo.getBitmap(), bitmapInfo.getLeft(), bitmapInfo.getTop(), null);
            }
            canvas.save();
            canvas.restore();
            return bitmap;
        }
        return null;
    }

    public static class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Uri> mUris;
        /**
         * Position of the highlighted thumbnail; the activity sets it directly before asking both
         * changed rows to rebind.
         */
        private int currentIndex = 0;
        private OnItemClickListener mOnItemClickListener;

        private PicAdapter() {
        }

        @Override
        public int getItemCount() {
            // Zero rows until setData supplies the URIs.
            return mUris == null ? 0 : mUris.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Glide loads each thumbnail straight from its URI into the row's image view.
            Glide.with(myViewHolder.ivThumb.getContext())
                    .load(mUris.get(position))
                    .into(myViewHolder.ivThumb);

            // The click reads the holder's adapter position at click time rather than the bound
            // position, so the URI and index reported match the row as it is then.
            myViewHolder.ivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mUris.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }
                }
            });
            // Only the selected row gets the border drawable; the others clear it, since a
            // recycled row can still carry it from an earlier bind.
            if (currentIndex == holder.getAdapterPosition()) {
                myViewHolder.imageBorder.setImageResource(R.drawable.ucrop_puzzle_thmub_selected);
            } else {
                myViewHolder.imageBorder.setImageResource(0);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row inflates the thumbnail layout that holds the image and its border overlay.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ucrop_item_picture_list, parent, false);
            return new MyViewHolder(view);
        }

        //修改数据，刷新列表
        public void setData(ArrayList<Uri> uris) {
            // Keeps the caller's list itself, so the activity's inputUriList and the adapter share
            // one list.
            mUris = uris;
            notifyDataSetChanged();
        }

        public static class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivThumb;
            public ImageView imageBorder;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                ivThumb = itemView.findViewById(R.id.iv_thumb);
                imageBorder = itemView.findViewById(R.id.iv_border);
            }
        }

        /**
         * Implemented in initRv; it receives the tapped thumbnail's URI and its row index.
         */
        public interface OnItemClickListener {
            void onItemClick(Uri uri, int position);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }
    }

    //判断每一个imageView是否点击过
    public class ImageStatus {
        /**
         * Set to 0 for every entry by initStatusList.
         */
        private int position;
        /**
         * True once the slot has been opened, either as the first slot or by a thumbnail tap;
         * nothing sets it back to false.
         */
        private boolean isClicked;

        public ImageStatus(int position, boolean isClicked) {
            this.position = position;
            this.isClicked = isClicked;
        }

        public int getPosition() {
            return position;
        }

        public boolean isClicked() {
            return isClicked;
        }

        public void setClicked(boolean clicked) {
            isClicked = clicked;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    //每一张图片的相关信息
    public class BitmapInfo {
        //第几个view的位置标识，合成时按此排序
        public int order;
        /**
         * Placeholder bounds in its parent's coordinates, captured when the slot's first crop
         * finished.
         */
        public int left;
        public int top;
        public int right;
        public int bottom;
        /**
         * Replaced on each re-crop; this is the scaled crop that overlayBitmap paints.
         */
        public Bitmap bitmap;

        public BitmapInfo(int order, int left, int top, int right, int bottom, Bitmap bitmap) {
            this.order = order;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getOrder() {
            return order;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }
}
