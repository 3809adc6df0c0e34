/*
 * Lets the user place each picture from an incoming list of URIs into one gesture view, one
 * picture at a time. It then flattens all placed pictures together with a background image into
 * one bitmap and saves it to the DCIM folder. A picture's index ties together an ImageView in the
 * container, a visited flag, a stored snapshot with its bounds, and a thumbnail row. Picking a
 * thumbnail snapshots the current picture, stores that snapshot for the old index, then loads the
 * new picture. Saving snapshots the current picture the same way, composes everything off the main
 * thread and writes the result, and SaveCallback closes the screen on success.
 */
package com.welsatec.fz.ui.main.f_template

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ActivityGestureImageBinding
import ext.gone
import ext.visible
import gesture.BitmapSaveCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.fz.R
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.widget.SwitchButton
import com.yalantis.ucrop.LoadingDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import storage.ImageSaver

class GestureImageActivity : BaseActivity() {

    override val binding: ActivityGestureImageBinding by lazy {
        ActivityGestureImageBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Mirrors the switch. True means the foreground copy is shown and the composite is drawn with
     * the background over the pictures.
     */
    private var switchChecked = false
    /**
     * Index of the picture loaded in the gesture view. It changes only after a successful snapshot
     * in saveAndSwitch, not when a thumbnail is tapped.
     */
    private var selectedIndex: Int = 0
    /**
     * Scratch counter, used only inside onSaveClick and reset to zero at its end.
     */
    private var pendingCount = 0
    private var backgroundPicPath: String? = null
    /**
     * Null until Glide delivers the background. While it is null, composeBitmap returns null.
     */
    private var backgroundBitmap: Bitmap? = null
    /**
     * One view per URI, in URI order. Each shows the stored snapshot of a picture that is not
     * being edited.
     */
    private var imageViews: ArrayList<ImageView>? = null
    private var uriList: ArrayList<Uri>? = null
    private var thumbAdapter: PuzzlePicAdapter? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Parallel to uriList. Only index 0 starts as selected, and an entry becomes selected when
     * that picture is first loaded for editing.
     */
    private var pageStatuses = ArrayList<PageStatus>()
    /**
     * Parallel to uriList. Each entry holds the last snapshot and its bounds in view coordinates,
     * and stays empty until that picture is left or saved.
     */
    private var pageItems = ArrayList<PageItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivBack.setOnClickListener { finish() }
        uriList = intent.getParcelableArrayListExtra("uriList")
        uriList?.let {
            imageViews = ArrayList()
            // Each view is added at wrap-content size. It is positioned later through its margins,
            // taken from its snapshot's left and top.
            it.forEachIndexed { index, _ ->
                val imageView = ImageView(this)
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                imageView.layoutParams = params
                binding.container.addView(imageView)
                imageViews!!.add(imageView)

                pageStatuses.add(PageStatus(index, index == 0))
                pageItems.add(PageItem(index, 0f, 0f, 0f, 0f, null))
            }
        }

        backgroundPicPath = intent.getStringExtra("bgPicPath")
        // The same bitmap goes into two views, and onSwitchChanged keeps exactly one of them
        // visible.
        Glide.with(this).asBitmap().m()
            .load(backgroundPicPath)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    Log.d(TAG, "onResourceReady: ")
                    backgroundBitmap = resource
                    binding.ivBackground.setImageBitmap(resource)
                    binding.ivForeground.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        binding.switchBtn.setOnCheckedChangeListener { button, isChecked ->
            onSwitchChanged(button, isChecked)
        }

        binding.tvSave.setOnClickListener {
            onSaveClick(it)
        }

        initRv()
    }

    /**
     * The highlight moves at once so both rows redraw, but selectedIndex stays put until the
     * snapshot succeeds. onOutOfBounds in saveAndSwitch moves the highlight back. Tapping the
     * current row does nothing.
     */
    private fun onThumbClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (selectedIndex != position) {
            thumbAdapter!!.selectedPosition = position
            thumbAdapter!!.notifyItemChanged(position)
            thumbAdapter!!.notifyItemChanged(selectedIndex)
            saveAndSwitch(selectedIndex, position)
        }
    }

    private fun onSwitchChanged(button: SwitchButton, isChecked: Boolean) {
        if (isChecked) {
            binding.ivBackground.gone()
            binding.ivForeground.visible()
        } else {
            binding.ivBackground.visible()
            binding.ivForeground.gone()
        }
        switchChecked = isChecked
    }

    /**
     * Counts visited pages in order until the first unvisited one, which gets a toast. With three
     * pictures and only the first two visited, the count stops at 2, and since 2 is not 3, nothing
     * is saved. Only when every picture has been opened is the current one snapshotted and
     * written.
     */
    private fun onSaveClick(view: View) {
        for (index in pageStatuses.indices) {
            if (!pageStatuses[index].selected) {
                Toast.makeText(this, "第${index + 1}图片未编辑", Toast.LENGTH_SHORT).show()
                break
            }
            pendingCount++
        }

        if (pendingCount == pageStatuses.size) {
            saveBitmapAt(selectedIndex)
        }

        pendingCount = 0
    }

    /**
     * Returns a bitmap the size of ivBackground. The background is stretched to that size on each
     * axis separately: a 1000x2000 bitmap in a 500x1000 view is scaled by 0.5 and 0.5. Snapshots
     * keep their stored view coordinates, so they line up with the scaled background.
     */
    private fun composeBitmap(isForeground: Boolean): Bitmap? {
        if (backgroundBitmap == null)
            return null

        val dstW = binding.ivBackground.width
        val dstH = binding.ivBackground.height
        val srcW = backgroundBitmap!!.width
        val srcH = backgroundBitmap!!.height
        val matrix = Matrix().apply {
            postScale(1f * dstW / srcW, 1f * dstH / srcH)
        }
        val backgroundBitmap =
            Bitmap.createBitmap(backgroundBitmap!!, 0, 0, srcW, srcH, matrix, true)

        val bitmap = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        // Fills with fully transparent pixels, so areas that nothing covers stay transparent in
        // the ARGB_8888 result.
        canvas.drawColor(0x0)

        // In foreground mode the pictures are drawn first and the background last, so opaque parts
        // of the background cover them. Otherwise the pictures go over the background. Snapshots
        // are drawn in index order, so where they overlap a later one covers an earlier one.
        if (isForeground) {
            pageItems.forEach { item ->
                item.bitmap?.let {
                    canvas.drawBitmap(it, item.left, item.top, null)
                }
            }
            canvas.drawBitmap(backgroundBitmap, 0f, 0f, null)
        } else {
            canvas.drawBitmap(backgroundBitmap, 0f, 0f, null)
            pageItems.forEach { item ->
                item.bitmap?.let {
                    canvas.drawBitmap(it, item.left, item.top, null)
                }
            }
        }

        canvas.save()
        canvas.restore()

        return bitmap
    }

    /**
     * Last step of a save. It snapshots the picture being edited, stores it under index and shows
     * it in that page's ImageView, then composes and writes the whole image. If the picture is out
     * of bounds, only a toast appears and nothing is written.
     */
    private fun saveBitmapAt(index: Int) {
        binding.ivGesture.saveBitmap(object : BitmapSaveCallback {
            override fun onSaveBitmap(
                bitmap: Bitmap,
                left: Float,
                top: Float,
                right: Float,
                bottom: Float
            ) {
                pageItems[index].apply {
                    this.left = left
                    this.top = top
                    this.right = right
                    this.bottom = bottom
                    this.bitmap = bitmap
                }

                Log.d(
                    TAG,
                    "onSaveBitmap width: ${bitmap.width} height: ${bitmap.height} " +
                        "left: $left top: $top"
                )
                val imageView = imageViews?.get(index)
                if (imageView != null) {
                    // The snapshot's left and top become margins, so the ImageView sits where the
                    // picture was in the gesture view.
                    val params = imageView.layoutParams as FrameLayout.LayoutParams
                    params.leftMargin = left.toInt()
                    params.topMargin = top.toInt()
                    imageView.layoutParams = params

                    imageView.setImageBitmap(bitmap)
                }

                saveCompositeImage(switchChecked)
            }

            override fun onOutOfBounds() {
                toast("保存失败，图片已超出边界，请重新编辑")
            }

            override fun onSaveFailure(t: Throwable) {
                Log.d(TAG, "onSaveFailure: ${t.message}")
            }
        })
    }

    /**
     * Snapshots the picture being edited; on success it stores that snapshot under oldIndex and
     * loads newIndex into the gesture view. The snapshot has to come before clear() and
     * setImageUri, which replace the gesture view's content.
     */
    private fun saveAndSwitch(oldIndex: Int, newIndex: Int) {
        binding.ivGesture.saveBitmap(object : BitmapSaveCallback {
            override fun onSaveBitmap(
                bitmap: Bitmap,
                left: Float,
                top: Float,
                right: Float,
                bottom: Float
            ) {
                // Only here does selectedIndex advance and the new page count as visited for
                // onSaveClick.
                selectedIndex = newIndex
                pageStatuses[newIndex].selected = true
                pageItems[oldIndex].apply {
                    this.left = left
                    this.top = top
                    this.right = right
                    this.bottom = bottom
                    this.bitmap = bitmap
                }

                Log.d(
                    TAG,
                    "onSaveBitmap width: ${bitmap.width} height: ${bitmap.height} " +
                            "left: $left top: $top"
                )
                val oldImageView = imageViews?.get(oldIndex)
                val newImageView = imageViews?.get(newIndex)
                // The new picture is now edited in the gesture view, so its static copy is emptied
                // to avoid showing it twice.
                newImageView?.setImageBitmap(null)
                if (oldImageView != null) {
                    val oldParams = oldImageView.layoutParams as FrameLayout.LayoutParams
                    oldParams.leftMargin = left.toInt()
                    oldParams.topMargin = top.toInt()
                    oldImageView.layoutParams = oldParams

                    oldImageView.setImageBitmap(bitmap)

                    // Runs only when the old ImageView exists.
                    uriList?.let {
                        binding.ivGesture.clear()
                        binding.ivGesture.setImageUri(it[newIndex], true)
                    }
                }
            }

            // The gesture view keeps the old picture and selectedIndex is unchanged, so the
            // thumbnail highlight is moved back to oldIndex.
            override fun onOutOfBounds() {
                toast("保存失败，图片已超出边界，请拖回边框内")
                thumbAdapter!!.selectedPosition = oldIndex
                thumbAdapter!!.notifyItemChanged(oldIndex)
                thumbAdapter!!.notifyItemChanged(newIndex)
            }

            override fun onSaveFailure(t: Throwable) {
                Log.d(TAG, "onSaveFailure: ${t.message}")
            }
        })
    }

    /**
     * Shows a loading dialog and composes on an IO thread. On the main thread it then dismisses
     * the dialog and has ImageSaver write the bitmap to the public DCIM folder with the given
     * prefix, with SaveCallback handling the result. On error the dialog is dismissed and the
     * message is logged.
     */
    private fun saveCompositeImage(isForeground: Boolean) {
        loadingDialog = LoadingDialog()
        loadingDialog!!.show(supportFragmentManager, "LoadingDialog")
        Observable.create { e: ObservableEmitter<Bitmap> ->
            composeInto(isForeground, e)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<Bitmap>() {
                override fun onComplete() {}
                override fun onNext(bitmap: Bitmap) {
                    loadingDialog?.dismissAllowingStateLoss()
                    ImageSaver.saveBitmap(this@GestureImageActivity,
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path,
                        "cloudwp_",
                        bitmap,
                        true,
                        SaveCallback(this@GestureImageActivity)
                    )
                }

                override fun onError(e: Throwable) {
                    Log.d(TAG, "onError: ${e.message}")
                    loadingDialog?.dismissAllowingStateLoss()
                }
            })
    }

    /**
     * Feeds composeBitmap into the stream: one bitmap on success, or an error either when the
     * background is missing or when composing throws.
     */
    private fun composeInto(
        isForeground: Boolean,
        e: ObservableEmitter<Bitmap>
    ) {
        try {
            // When the background is not loaded this is null and an error is emitted.
            val bitmap = composeBitmap(isForeground)
            if (bitmap != null) {
                e.onNext(bitmap)
            } else {
                e.onError(IllegalStateException("background not loaded"))
            }
        } catch (ex: Exception) {
            e.onError(ex)
        }
    }

    /**
     * Must run after uriList is read in onCreate, because the thumbnails and the first picture
     * come from it. An empty list makes it[0] throw.
     */
    private fun initRv() {
        binding.recyclerView.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )
        thumbAdapter = PuzzlePicAdapter(R.layout.item_puzzle_pic_list)
        binding.recyclerView.adapter = thumbAdapter
        thumbAdapter?.setOnItemClickListener { adapter, view, position ->
            onThumbClick(adapter, view, position)
        }

        uriList?.let {
            thumbAdapter?.m1(null)
            thumbAdapter?.m1(it)

            // select first image
            binding.ivGesture.setImageUri(it[0], false)
        }
    }

    /**
     * Stored snapshot of one picture with the bounds the gesture view reported. Left and top place
     * both its ImageView and its drawing in the composite.
     */
    class PageItem(
        var index: Int, var left: Float,
        var top: Float, var right: Float,
        var bottom: Float, var bitmap: Bitmap? = null
    )

    /**
     * selected records whether the picture has ever been opened in the gesture view, not whether
     * it is the current thumbnail.
     */
    class PageStatus(var index: Int, var selected: Boolean)

    class PuzzlePicAdapter(layoutResId: Int) :
        BaseQuickAdapter<Uri, BaseViewHolder>(layoutResId) {

        /**
         * Set by the activity, which also calls notifyItemChanged for the old and new rows.
         */
        var selectedPosition = 0 // select first image

        override fun convert(holder: BaseViewHolder, item: Uri) {
            Glide.with(holder.itemView.context).load(item)
                .into(holder.getView<ImageView>(R.id.iv_thumb))

            // Only the row at selectedPosition gets the border drawable. Resource 0 clears the
            // border on every other row, including reused ones.
            if (selectedPosition == holder.adapterPosition) {
                holder.getView<ImageView>(R.id.iv_border).setImageResource(
                    R.drawable.template_thmub_selected
                )
            } else {
                holder.getView<ImageView>(R.id.iv_border).setImageResource(
                    0
                )
            }
        }
    }
}
