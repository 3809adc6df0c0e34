/*
 * Lets the user place several picked images, one at a time, into a crop view over a background
 * picture, then export the composed result. Each image has an index-aligned trio: an overlay
 * ImageView in the container, a PieceStatus saying whether it has been edited, and a CropPiece
 * holding its last saved bitmap and position. Choosing another thumbnail saves the piece in the
 * crop view and loads the chosen one. The save button requires every piece to be edited, saves the
 * current piece, composes background and pieces off the main thread, and writes the result to the
 * DCIM folder. ExportResultListener finishes the activity after a successful write.
 */
package com.welsatec.sweetfun.ui.main.template

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.schedulers.Schedulers
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.base.BaseActivity
import app.dialog.LoadingDialog
import crop.SaveCallback
import app.ui.binding.ActivityGestureImageBinding
import app.ui.gone
import app.ui.visible
import com.huantansheng.easyphotos.EasyPhotos
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class GestureImageActivity : BaseActivity() {
    /**
     * Index of the piece shown in cropView; it moves only after that piece was saved successfully,
     * so a failed switch keeps the old piece selected.
     */
    private var selectedIndex = 0
    /**
     * Scratch counter for one save click, reset to zero after each click.
     */
    private var editedCount = 0
    private var bgBitmap: Bitmap? = null
    private var bgPicPath: String? = null
    /**
     * One overlay view per uri, in uri order; later views are added after earlier ones, so they
     * stack above them in the container.
     */
    private var pieceViews: ArrayList<ImageView>? = null
    /**
     * Last state of the switch; decides whether composeBitmap draws the pieces under or over the
     * background.
     */
    private var foregroundVisible = false
    private var uriList: ArrayList<Uri>? = null

    private var statusList = ArrayList<PieceStatus>()

    private var pieces = ArrayList<CropPiece>()

    private var adapter: ThumbnailAdapter? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * The binding is inflated on first access rather than at construction.
     */
    private val bindingHolder = lazy { ActivityGestureImageBinding.inflate(LayoutInflater.from(this)) }

    override val binding: ActivityGestureImageBinding
        get() = bindingHolder.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.ivBack.setOnClickListener {
            finish()
        }

        // With no extra this stays null, no pieces are built and initRv loads nothing into the
        // list or cropView.
        uriList = intent.getParcelableArrayListExtra<Uri>("uriList")

        uriList?.let { uris ->
            pieceViews = ArrayList<ImageView>()
            uris.forEachIndexed { index, uri ->
                val imageView = ImageView(this)
                imageView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                binding.flContainer.addView(imageView)
                pieceViews!!.add(imageView)

                // Piece 0 counts as edited from the start because cropView opens on it. The others
                // are marked only once a switch to them has saved the outgoing piece.
                if (index == 0) {
                    statusList.add(PieceStatus(index, true))
                } else {
                    statusList.add(PieceStatus(index, false))
                }

                // Zero geometry and no bitmap until the piece is saved; composeBitmap skips pieces
                // whose bitmap is still null.
                pieces.add(CropPiece(index, 0f, 0f, 0f, 0f))
            }
        }

        bgPicPath = intent.getStringExtra("bgPicPath")

        Glide.with(this)
            .asBitmap()
            .dontAnimate()
            .load(bgPicPath)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    Log.d(TAG, "onResourceReady: ")
                    // Until this arrives bgBitmap is null, and composeBitmap returns null, so an
                    // export ends with an error.
                    bgBitmap = resource
                    binding.ivBackground.setImageBitmap(resource)

                    // Both views get the same bitmap; the switch only toggles which one is
                    // visible.
                    binding.ivForeground.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })

        binding.switchButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.ivBackground.gone()
                binding.ivForeground.visible()

            } else {
                binding.ivBackground.visible()
                binding.ivForeground.gone()
            }
            foregroundVisible = isChecked
        }
        binding.tvSave.setOnClickListener {
            // Counts edited pieces in order and stops at the first unedited one, whose 1-based
            // number goes in the toast. Example with three pieces where piece 1 is unedited: piece
            // 0 counts (1), piece 1 breaks, and 1 != 3 so nothing is saved.
            for ((index, pieceStatus) in statusList.withIndex()) {
                if (!pieceStatus.edited) {
                    Toast.makeText(
                        this,
                        "第${index + 1}图片未编辑",
                        Toast.LENGTH_SHORT
                    ).show()
                    break
                }
                editedCount++
            }
            if (editedCount == statusList.size) {
                // The current piece is saved here because its crop is only stored when leaving it;
                // savePiece then starts the export.
                savePiece(selectedIndex)
            }
            editedCount = 0
        }

        initRv()
    }

    private fun initRv() {
        binding.rvPics.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapter =
            ThumbnailAdapter(R.layout.item_puzzle_pic_list)
        binding.rvPics.adapter = adapter
        // Positions match uriList indexes because the adapter list is set from uriList. The border
        // moves at once, before the save; onOutOfBounds moves it back if the save is refused.
        adapter?.setOnItemClickListener { _, _, indexPosition ->
            if (selectedIndex != indexPosition) {
                adapter!!.selectedPosition = indexPosition
                adapter!!.notifyItemChanged(indexPosition)
                adapter!!.notifyItemChanged(selectedIndex)
                updatePieceAndSelect(
                    selectedIndex,
                    indexPosition
                )
            }
        }

        uriList?.let {
            adapter?.setList(null)
            adapter?.setList(it)
            // Opens the first image, matching selectedIndex 0 and piece 0 being marked edited.
            binding.cropView.setImageUri(it[0], false)
        }
    }

    /**
     * Stores the crop view's result into pieces[index] and its overlay, then exports. An
     * out-of-bounds crop only shows a toast, and a save failure is only logged, so neither
     * exports.
     */
    private fun savePiece(index: Int) {
        binding.cropView.save(
            object : SaveCallback {
                override fun onSaveFailure(t: Throwable) {
                    Log.d(TAG, "onSaveFailure: " + t.message)
                }

                override fun onSaveBitmap(
                    resultBitmap: Bitmap,
                    left: Float,
                    top: Float,
                    width: Float,
                    height: Float
                ) {
                    val bean = pieces[index]
                    bean.left = left
                    bean.top = top
                    bean.width = width
                    bean.height = height
                    bean.bitmap = resultBitmap

                    Log.d(
                        TAG,
                        "onSaveBitmap width: " + resultBitmap.width +
                                " height: " + resultBitmap.height + " left: " +
                                left + " top: " + top
                    )

                    val imageView = pieceViews?.get(index)
                    imageView?.let { view ->
                        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                        // Left and top are used as margins here and as draw offsets in
                        // composeBitmap, so the overlay and the export place the piece at the same
                        // spot.
                        layoutParams.leftMargin = left.toInt()
                        layoutParams.topMargin = top.toInt()
                        view.layoutParams = layoutParams
                        view.setImageBitmap(resultBitmap)
                    }

                    exportImage(foregroundVisible)
                }

                override fun onOutOfBounds() {
                    toast("保存失败，图片已超出边界，请重新编辑")
                }
            }
        )
    }

    /**
     * Saves the crop view into the old piece, then loads the new piece's image into cropView.
     */
    private fun updatePieceAndSelect(oldIndex: Int, newIndex: Int) {
        binding.cropView.save(
            object : SaveCallback {
                override fun onSaveFailure(t: Throwable) {
                    Log.d(TAG, "onSaveFailure: " + t.message)
                }

                override fun onSaveBitmap(
                    resultBitmap: Bitmap,
                    left: Float,
                    top: Float,
                    width: Float,
                    height: Float
                ) {
                    selectedIndex = newIndex
                    // The new piece counts as edited as soon as it is opened, not when it is later
                    // saved.
                    statusList[newIndex].edited = true
                    val bean = pieces[oldIndex]
                    bean.left = left
                    bean.top = top
                    bean.width = width
                    bean.height = height
                    bean.bitmap = resultBitmap

                    Log.d(
                        TAG,
                        "onSaveBitmap width: " + resultBitmap.width +
                                " height: " + resultBitmap.height + " left: " +
                                left + " top: " + top
                    )

                    val imageView = pieceViews?.get(oldIndex)
                    val newImageView = pieceViews?.get(newIndex)
                    // Clears the overlay of the piece now being edited so its old crop does not
                    // show; its CropPiece keeps the old bitmap until it is saved again.
                    newImageView?.let { view ->
                        view.setImageBitmap(null)
                    }

                    imageView?.let { view ->
                        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                        layoutParams.leftMargin = left.toInt()
                        layoutParams.topMargin = top.toInt()
                        view.layoutParams = layoutParams
                        view.setImageBitmap(resultBitmap)

                        uriList?.let {
                            binding.cropView.reset()

                            binding.cropView.setImageUri(it[newIndex], true)

                        }
                    }
                }

                override fun onOutOfBounds() {
                    toast("保存失败，图片已超出边界，请拖回边框内")

                    // The save was refused, so selectedIndex and cropView still hold the old
                    // piece; only the thumbnail border is moved back to it.
                    adapter!!.selectedPosition = oldIndex
                    adapter!!.notifyItemChanged(oldIndex)
                    adapter!!.notifyItemChanged(newIndex)
                }
            }
        )
    }

    private fun exportImage(foregroundVisible: Boolean) {
        // A new dialog per export; the field keeps the latest so both observer paths can dismiss
        // it.
        loadingDialog = LoadingDialog().apply {
            show(supportFragmentManager, "LoadingDialog")
        }
        Observable.create<Bitmap> { emitter ->
            try {

                // A null from composeBitmap, meaning the background has not loaded, becomes an
                // error, so onError dismisses the dialog instead of saving.
                composeBitmap(foregroundVisible)?.let { bitmap ->
                    emitter.onNext(bitmap)
                } ?: emitter.onError(IllegalStateException("Background bitmap not loaded"))

            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<Bitmap>() {
                override fun onNext(bitmap: Bitmap) {
                    loadingDialog?.dismissAllowingStateLoss()
                    // Runs on the main thread after composing on an io thread. The listener closes
                    // this activity with RESULT_OK when the file is written, or shows a toast and
                    // leaves it open.
                    EasyPhotos.saveBitmapToDir(
                        this@GestureImageActivity,
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path,
                        "cloudwp_",
                        bitmap,
                        true,
                        ExportResultListener(this@GestureImageActivity)
                    )
                }

                override fun onComplete() {

                }

                // Logs and dismisses the dialog only; the activity stays open so the user can try
                // again.
                override fun onError(e: Throwable) {
                    Log.d(TAG, "onError: " + e.message)
                    loadingDialog?.dismissAllowingStateLoss()
                }
            })
    }

    /**
     * Builds an image the size of ivBackground from the background scaled to fit and every saved
     * piece at its left and top.
     */
    private fun composeBitmap(topVisible: Boolean): Bitmap? {
        bgBitmap?.let { srcBitmap ->
            val scaleX = binding.ivBackground.width * 1.0f / srcBitmap.width
            val scaleY = binding.ivBackground.height * 1.0f / srcBitmap.height
            val matrix = Matrix()
            matrix.postScale(scaleX, scaleY)
            val bitmap = Bitmap.createBitmap(
                srcBitmap,
                0,
                0,
                srcBitmap.width,
                srcBitmap.height,
                matrix,
                true
            )

            // ARGB_8888 so areas left undrawn stay transparent in the output.
            val composedBitmap = Bitmap.createBitmap(
                binding.ivBackground.width,
                binding.ivBackground.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(composedBitmap)
            canvas.drawColor(Color.TRANSPARENT)

            // With the top layer shown the pieces go under the background, otherwise over it
            if (topVisible) {
                pieces.forEach {
                    it.bitmap?.let { pieceBitmap ->
                        canvas.drawBitmap(
                            pieceBitmap,
                            it.left,
                            it.top,
                            null
                        )
                    }
                }

                canvas.drawBitmap(bitmap, 0f, 0f, null)
            } else {
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                pieces.forEach {
                    it.bitmap?.let { pieceBitmap ->
                        canvas.drawBitmap(
                            pieceBitmap,
                            it.left,
                            it.top,
                            null
                        )
                    }
                }
            }
            canvas.save()
            canvas.restore()

            return composedBitmap
        }

        return null
    }

    /**
     * Result of the last successful save for one piece; left and top are in the container's
     * coordinates.
     */
    class CropPiece(
        var index: Int,
        var left: Float,
        var top: Float,
        var width: Float,
        var height: Float,
        var bitmap: Bitmap? = null
    ) {
    }

    /**
     * Gates the save button: export runs only when every entry has edited set.
     */
    class PieceStatus(var index: Int, var edited: Boolean) {

    }

    class ThumbnailAdapter(layoutResId: Int) :
        BaseQuickAdapter<Uri, BaseViewHolder>(layoutResId) {

        /**
         * Only the item at this position shows the border; callers must notify both the old and
         * the new position when it changes.
         */
        var selectedPosition = 0
        override fun convert(helper: BaseViewHolder, item: Uri) {
            Glide.with(helper.itemView.context)
                .load(item)
                .into(helper.getView<ImageView>(R.id.iv_thumb))

            if (selectedPosition == helper.adapterPosition) {
                helper.getView<ImageView>(R.id.iv_border)
                    .setImageResource(R.drawable.template_thmub_selected)
            } else {
                helper.getView<ImageView>(R.id.iv_border)
                    .setImageResource(0)
            }
        }
    }
}
