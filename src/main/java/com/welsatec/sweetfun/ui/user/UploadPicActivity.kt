/*
 * Lets the user pick one image or video, choose a category, enter keywords and a contact, and
 * upload it while a progress dialog runs. Picture and video category lists are parsed from JSON
 * cached in FzPref, or fetched from PicRepo when that cache is empty. handlePhoto sets
 * categoryType from the picked item's type string, and categoryType decides which list the picker
 * offers. A picked item arrives through the "photo" intent extra at start or from the EasyPhotos
 * album via onActivityResult. A successful upload records its file path so that the same path is
 * refused the next time.
 */
package com.welsatec.sweetfun.ui.user

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible

import com.bumptech.glide.load.MultiTransformation
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.google.gson.Gson
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.showToast
import com.huantansheng.easyphotos.models.album.entity.Photo

import com.welsatec.sweetfun.ui.dialog.ExitTipDialog
import com.welsatec.sweetfun.ui.dialog.InputContactDialog
import app.dialog.DownloadDialog
import com.welsatec.sweetfun.ui.dialog.UploadSuccDialog

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import com.bumptech.glide.Glide

import app.tracking.DebouncedClickListener

import com.welsatec.sweetfun.databinding.UploadPicBinding
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC

import image.loader.GlideImageLoader

import com.huantansheng.easyphotos.EasyPhotos

import java.io.File

class UploadPicActivity : BaseActivity() {

    /**
     * Built from the picked item's path; the upload step sends it only if it exists on disk.
     */
    private var selectedFile: File? = null
    /**
     * Replaced by a new OptionPicker on every tap of the category button.
     */
    private var picker: OptionPicker? = null
    /**
     * Shown while uploading; dismissed once all bytes are sent, or when the server reports an
     * error or the upload stream fails.
     */
    private var progressDialog: DownloadDialog? = null
    /**
     * Picture categories without the cached list's first entry; stays null until a cached list of
     * at least two entries has been parsed.
     */
    private var picCategories: ArrayList<CategoryData>? = null
    private var videoCategories: ArrayList<CategoryData>? = null
    /**
     * Set once any photo has been handled; it makes close and back ask for confirmation before
     * leaving.
     */
    private var photoSelected = false
    /**
     * Request code the album is started with, and the only one onActivityResult acts on.
     */
    private val pickRequestCode = 101
    /**
     * "2" when the picked item's type contains "video", otherwise "1"; it selects the category
     * list for the picker and is sent with the upload.
     */
    private var categoryType: String = "1"
    /**
     * Mirrors FzPref.isUploadAgreeCheck; the upload is refused while this is false.
     */
    private var agreed = false
    private val bindingLazy =
        lazy { UploadPicBinding.inflate(LayoutInflater.from(this)) }
    /**
     * Type of the previous pick; when it differs from categoryType, the chosen category is cleared
     * because picture and video categories come from separate lists.
     */
    private var lastCategoryType = "1"
    /**
     * Set only by the picker listener and cleared when the media type changes; the upload needs it
     * with a non-null id.
     */
    private var selectedCategory: CategoryData? = null

    /**
     * Inflated through bindingLazy on first access.
     */
    override val binding: UploadPicBinding by bindingLazy

    /**
     * Reads picture categories from the FzPref JSON cache. On a cache miss it fetches them, stores
     * the JSON and calls itself again, and that second call takes the cached branch. Fetch errors
     * are ignored here. The first entry is dropped, so a cached list of three entries gives two
     * choices, and a list of one entry leaves picCategories null.
     */
    private fun loadPicCategories() {
        if (FzPref.categories.isNotEmpty()) {
            val categoryList: ArrayList<CategoryData>? =
                Gson().fromJson(FzPref.categories, PicCategoryListToken().type)
            // At least two entries are required so that removing index 0 still leaves one or more.
            if (categoryList != null && categoryList.isNotEmpty() && categoryList.size > 1) {
                picCategories = ArrayList()
                picCategories!!.addAll(categoryList)
                picCategories?.removeAt(0)
            }
        } else {
            val disposable =
                PicRepo.getNewCategories(WALL_TYPE_PIC).subscribe(
                    { pAllCategoriesResp ->
                        if (pAllCategoriesResp != null && pAllCategoriesResp.result != null) {
                            val content = Gson().toJson(pAllCategoriesResp.result)
                            Log.d(TAG, "categories: $content")
                            FzPref.categories = content
                            loadPicCategories()
                        }
                    },
                    {
                    }
                )
            // Passed to addRequest, as is every other subscription in this activity.
            addRequest(disposable)
        }
    }

    /**
     * Uses the same cache-then-fetch flow as loadPicCategories, but reads FzPref.videoCategories
     * and fetches with WALL_TYPE_DYNAMIC.
     */
    private fun loadVideoCategories() {
        if (FzPref.videoCategories.isNotEmpty()) {
            val categoryList: ArrayList<CategoryData>? =
                Gson().fromJson(FzPref.videoCategories, VideoCategoryListToken().type)
            if (categoryList != null && categoryList.isNotEmpty() && categoryList.size > 1) {
                videoCategories = ArrayList()
                videoCategories!!.addAll(categoryList)
                // Drops the first entry, the same as the picture list.
                videoCategories?.removeAt(0)
            }
        } else {
            val disposable =
                PicRepo.getNewCategories(WALL_TYPE_DYNAMIC).subscribe(
                    { pAllCategoriesResp ->
                        if (pAllCategoriesResp != null && pAllCategoriesResp.result != null) {
                            val content = Gson().toJson(pAllCategoriesResp.result)
                            FzPref.videoCategories = content
                            loadVideoCategories()
                        }
                    },
                    {
                    }
                )
            addRequest(disposable)
        }
    }


    /**
     * Toggles agreement and saves it to FzPref so that onCreate restores it on the next launch;
     * the check icon shows the new state.
     */
    private fun onProtocolClick(view: View) {
        if (agreed) {
            FzPref.isUploadAgreeCheck = false
            binding.protocolCheck.setBackgroundResource(R.drawable.ic_protocol_unselected)
        } else {
            FzPref.isUploadAgreeCheck = true
            binding.protocolCheck.setBackgroundResource(R.drawable.ic_protocol_selected)
        }
        // Flipped after the branch because the branch reads the old value.
        agreed = !agreed
    }

    /**
     * Builds the agreement line from a plain lead-in followed by a colored, clickable protocol
     * title; tapping the title opens WebActivity with a fixed URL.
     */
    private fun setupProtocolText() {
        val spannableStringBuilder = SpannableStringBuilder()
        val head = SpannableString("已阅读并同意")
        spannableStringBuilder.append(head)
        val sub = SpannableString("《用户上传素材服务协议》")
        spannableStringBuilder.append(sub)
        // Start index 6 is the length of the six-character lead-in, so the click and color spans
        // cover only the bracketed title, running to the end of the text.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(this@UploadPicActivity, WebActivity::class.java).putExtra(
                        "url",
                        "http://portal.example/statics/app/app_member_upload_protocol.html"
                    )
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                // Removes the default link underline; the color comes from the separate
                // ForegroundColorSpan.
                ds.isUnderlineText = false
            }
        }, 6, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(-0xAE1E30),
            6, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.protocolText.text = spannableStringBuilder
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        binding.protocolText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Applies a picked item: decides picture or video, resets the category when that changes,
     * shows a rounded preview and keeps the file. A null photo changes nothing, which is the case
     * when the launch intent has no "photo" extra.
     */
    private fun handlePhoto(photo: Photo?) {
        if (photo != null) {
            photoSelected = true
            Log.d(TAG, "photo type: ${photo.type}")
            categoryType = if (photo.type.contains("video")) {
                "2"
            } else {
                "1"
            }
            // Example: a picture was chosen with a category, then a video is picked. categoryType
            // becomes "2" while lastCategoryType is "1", so the category and its label are cleared
            // and must be chosen again from the video list.
            if(categoryType != lastCategoryType){
                if(selectedCategory!=null){
                    selectedCategory = null
                }
                if(binding.categoryText.text.toString().trim().isNotEmpty()){
                    binding.categoryText.isVisible = false
                    binding.categoryText.text = ""
                }
            }
            lastCategoryType = categoryType
            // The corner radius is 10 dp converted to pixels with the system density; at a density
            // of 3.0 that is 30 px.
            Glide.with(this).load(photo.uri)
                .transform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                    )
                )
                .into(binding.previewImage)
            // Kept even if the path does not exist, because the upload step checks exists() before
            // sending.
            selectedFile = File(photo.path)
            Log.d(TAG, "selectedFile: ${selectedFile?.exists()}")
        }

    }

    /**
     * Handles the album result only for RESULT_OK with pickRequestCode and non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == pickRequestCode && data != null) {
                val resultPhotos =
                    data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                if (resultPhotos != null) {
                    Log.d(TAG, "onActivityResult: ${resultPhotos.size}")
                    // Only the first returned item is used.
                    val photo = resultPhotos[0]
                    handlePhoto(photo)
                    Log.d(
                        TAG, "onActivityResult: " +
                                "[图片名称]：${photo.name}" +//<editor-fold defaultstate="collapsed" desc="其他属性">
                                " [宽]：${photo.width}" +
                                " [高]：${photo.height}" +
                                " [文件大小,单位bytes]：${photo.size}" +
                                " [日期，时间戳，毫秒]：${photo.time}" +
                                " [图片地址]：${photo.path}" +
                                " [图片类型]：${photo.type}" +
                                " [是否选择原图]：${photo.selectedOriginal}" +
                                " [视频时长]：${photo.duration}"//</editor-fold>
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupProtocolText()
        loadVideoCategories()
        loadPicCategories()

        // The launching screen can pass a starting item; handlePhoto ignores null.
        val photo = intent.getParcelableExtra<Photo>("photo")
        handlePhoto(photo)

        binding.closeButton.setOnClickListener { view -> onCloseClick(view) }
        // Tapping the preview opens the album, with the options reused after a successful upload.
        binding.previewImage.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // Opens the album picker; the chosen item comes back in onActivityResult
                EasyPhotos.createAlbum(
                    this@UploadPicActivity,
                    false,
                    true,
                    GlideImageLoader.getInstance()
                )
                    .setFileProviderAuthority(AppUtils.getPackageName(this@UploadPicActivity) + ".fileProvider")
                    .setUploadPhotoCustom(true)
                    .setVideo(true)
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .setMaxFileSize(20971520)
                    .start(pickRequestCode)
            }
        })
        // Restores the saved agreement so that agreed and the check icon match FzPref on every
        // launch.
        if (FzPref.isUploadAgreeCheck) {
            agreed = true
            binding.protocolCheck.setBackgroundResource(R.drawable.ic_protocol_selected)
        } else {
            agreed = false
            binding.protocolCheck.setBackgroundResource(R.drawable.ic_protocol_unselected)
        }
        binding.protocolCheck.setOnClickListener { view -> onProtocolClick(view) }
        binding.keywordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the keyword length as a counter, so "abc" shows 3; the counter is blanked when
            // the field is emptied.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.isNotEmpty()) {
                        binding.keywordCount.text = s.length.toString()
                    } else {
                        binding.keywordCount.text = ""
                    }
                }

            }
        })
        // Each tap builds a new picker. Its choice sets selectedCategory and shows the category
        // name. The list it offers depends on the current categoryType.
        binding.categoryButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                picker = OptionPicker(this@UploadPicActivity)
                picker?.setOnOptionPickedListener { _, item ->
                    selectedCategory = item as CategoryData
                    Log.d(TAG, "categoryData: ${item.category}")
                    binding.categoryText.isVisible = true
                    binding.categoryText.text = item.category
                }
                picker?.getOkView()?.textSize = 16f
                picker?.getOkView()?.setTextColor(Color.parseColor("#51E1D0"))
                if (categoryType == "1") { //图片的分类
                    if (picCategories != null) {
                        picker?.setData(picCategories!!)
                        picker?.show()
                    } else {
                        // The list is not loaded yet, so it is fetched now and the picker opens
                        // only on success. A failure shows a toast; on a list of one entry or
                        // fewer, nothing is shown.
                        val disposable =
                            PicRepo.getNewCategories(WALL_TYPE_PIC).subscribe(
                                { pAllCategoriesResp ->
                                    if (pAllCategoriesResp != null && pAllCategoriesResp.result != null) {
                                        val content =
                                            Gson().toJson(pAllCategoriesResp.result)
                                        Log.d(TAG, "categories: $content")
                                        FzPref.categories = content
                                        loadPicCategories()
                                        // picCategories can still be null after reloading if the
                                        // server list has fewer than two entries, and then no
                                        // picker appears.
                                        if (picCategories != null) {
                                            picker?.setData(picCategories!!)
                                            picker?.show()
                                        }
                                    }
                                },
                                {
                                    toast("获取分类失败")
                                }
                            )
                        addRequest(disposable)
                    }
                } else {
                    if (videoCategories != null) { // 视频的分类
                        picker?.setData(videoCategories!!)
                        picker?.show()
                    } else {
                        val disposable =
                            PicRepo.getNewCategories(WALL_TYPE_DYNAMIC).subscribe(
                                { pAllCategoriesResp ->
                                    if (pAllCategoriesResp != null && pAllCategoriesResp.result != null) {
                                        val content =
                                            Gson().toJson(pAllCategoriesResp.result)
                                        FzPref.videoCategories = content
                                        loadVideoCategories()
                                        if (videoCategories != null) {
                                            picker?.setData(videoCategories!!)
                                            picker?.show()
                                        }
                                    }
                                },
                                {
                                    toast("获取分类失败")
                                }
                            )
                        addRequest(disposable)
                    }
                }
            }
        })
        // The contact is entered in a dialog and written into contactText, which the upload step
        // and the exit check both read.
        binding.contactButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                val dialog = InputContactDialog()
                dialog.onConfirm = {
                    binding.contactText.text = it
                }
                dialog.show(supportFragmentManager, "InputContactDialog")
            }
        })
        // Checks run in order and stop at the first failure with a toast: agreement, same path as
        // the last successful upload, keyword, category, contact.
        binding.uploadButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                if (!agreed) {
                    toast("请先阅读并同意服务条款")
                    return
                }
                // FzPref.uploadFilePath holds the absolute path of the last successful upload, so
                // sending that same path again is refused.
                if (FzPref.uploadFilePath.isNotEmpty() && selectedFile != null) {
                    if (selectedFile!!.absolutePath == FzPref.uploadFilePath) {
                        toast("请勿上传相同文件名内容")
                        return
                    }
                }
                val keyWord = binding.keywordInput.text.toString().trim()
                if (keyWord.isEmpty()) {
                    toast("请先填写关键字")
                    return
                }
                if (selectedCategory==null) {
                    toast("请先选择壁纸分类")
                    return
                }
                val contact = binding.contactText.text.toString().trim()
                if (contact.isEmpty()) {
                    toast("请先填写联系方式")
                    return
                }
                // If the category id is null or the file is missing, the tap ends here without a
                // message.
                if (selectedCategory != null && selectedCategory!!.id != null && selectedFile != null && selectedFile!!.exists()) {
                    val uploadFile = selectedFile!!
                    progressDialog = DownloadDialog()
                    progressDialog?.show(supportFragmentManager, "UploadingTipDialog")
                    // Sends keyword, categoryType, category id, contact and file; the progress
                    // lambda receives total and sent byte counts.
                    val disposable = PicRepo.uploadWallpaper(keyWord, categoryType,
                        selectedCategory!!.id!!, contact, uploadFile, { totalBytesCount, currentBytesCount ->
                            Log.d(TAG, "totalBytesCount: $totalBytesCount currentBytesCount: $currentBytesCount")
                            // Dialog updates are posted to the UI thread, whatever thread reports
                            // the progress.
                            runOnUiThread {
                                // When the sent count equals the total, the dialog is closed, and
                                // the server response then decides success.
                                if (totalBytesCount == currentBytesCount) {
                                    progressDialog?.dismissAllowingStateLoss()
                                } else {
                                    // Example: 512 of 2048 bytes gives 512 / 2048 * 100 = 25.
                                    val progress = (currentBytesCount.toFloat() / totalBytesCount * 100).toInt()
                                    Log.d(TAG, "progress: $progress")
                                    progressDialog?.setProgress(progress)
                                }
                            }
                        }).subscribe(
                        { operationVideoResp ->
                            Log.d(TAG, "isMainThread: ${Looper.myLooper() == Looper.getMainLooper()}")
                            // errorCode 0 counts as success. The path is recorded for the
                            // duplicate check, and a dialog then offers another pick or closing
                            // the screen.
                            if (operationVideoResp.errorCode == 0) {
                                FzPref.uploadFilePath = uploadFile.absolutePath
                                Log.d(TAG, "上传成功: ")
                                val dialog = UploadSuccDialog()
                                // Reopens the album with the same options as the preview tap; the
                                // new pick arrives through onActivityResult.
                                dialog.onConfirm = {
                                    EasyPhotos.createAlbum(
                                        this@UploadPicActivity,
                                        false,
                                        true,
                                        GlideImageLoader.getInstance()
                                    )
                                        .setFileProviderAuthority(AppUtils.getPackageName(this@UploadPicActivity) + ".fileProvider")
                                        .setUploadPhotoCustom(true)
                                        .setVideo(true)
                                        .setPuzzleMenu(false)
                                        .setCleanMenu(false)
                                        .setMaxFileSize(20971520)
                                        .start(pickRequestCode)
                                }
                                dialog.onCancel = {
                                    finish()
                                }
                                dialog.show(supportFragmentManager, "UploadSuccDialog")
                            } else {
                                // A non-zero code shows the server's message and closes the
                                // progress dialog, leaving the form filled so the user can retry.
                                this@UploadPicActivity.showToast(operationVideoResp.errorMsg)
                                progressDialog?.dismissAllowingStateLoss()
                            }
                        },
                        { throwable ->
                            this@UploadPicActivity.showToast("上传失败")
                            // Any error from the upload stream shows a general failure toast and
                            // also closes the progress dialog.
                            Log.d(TAG, "上传文件: ${throwable.message}")
                            progressDialog?.dismissAllowingStateLoss()
                        }
                    )
                    addRequest(disposable)
                }
            }
        })
    }

    /**
     * Asks before leaving when a photo was picked or when the keyword, category label or contact
     * has non-blank text; otherwise the screen closes at once.
     */
    private fun onCloseClick(view: View) {
        if (photoSelected || binding.keywordInput.text.toString().trim().isNotEmpty() || binding.categoryText.text.toString().trim().isNotEmpty() || binding.contactText.text.toString().trim().isNotEmpty()) {
            val dialog = ExitTipDialog.newInstance()
            dialog.onConfirm = {
                finish()
            }
            dialog.show(supportFragmentManager, "ExitTipDialog")
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Uses the same check as onCloseClick. Returning false after showing the dialog keeps
            // super from handling back; with nothing entered, finish() runs and the event still
            // goes to super.
            if (photoSelected || binding.keywordInput.text.toString().trim().isNotEmpty() || binding.categoryText.text.toString().trim().isNotEmpty() || binding.contactText.text.toString().trim().isNotEmpty()) {
                val dialog = ExitTipDialog.newInstance()
                dialog.onConfirm = {
                    finish()
                }
                dialog.show(supportFragmentManager, "ExitTipDialog")
                return false
            } else {
                finish()
            }
        }

        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
