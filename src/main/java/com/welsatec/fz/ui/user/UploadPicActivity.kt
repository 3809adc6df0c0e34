/*
 * Lets the user pick one photo or video, fill in several text fields, choose a category and accept
 * an agreement, then uploads the file through PicRepo.uploadWallpaper while a progress dialog is
 * shown. The chosen media is applied in onPhotoSelected, either from the launching intent or from
 * onActivityResult after the picker opened with requestCode returns. onPhotoSelected sets
 * selectedFile and mediaType, and the category picker sets selectedCategory; the submit handler
 * reads all three. Two category lists, one per media type, are read from JSON cached in FzPref,
 * and fetched from the network and cached only when the cache is empty.
 */
package com.welsatec.fz.ui.user

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import app.dialog.ConfirmDialogFragment
import app.dialog.ConfirmDialogFragment2
import app.dialog.ContactInputDialogFragment
import dialog.UploadingDialogFragment

import app.tracking.DebouncedClickListener

import com.bumptech.glide.load.MultiTransformation
import com.github.gzuliyujiang.wheelpicker.i_2
import com.google.gson.Gson
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.fz.utils.getAppPackageName
import com.welsatec.fz.utils.showToast
import com.huantansheng.easyphotos.models.album.entity.Photo

import databinding.UploadPicBinding

import h2.h_2
import h2.r_2

import image.loader.GlideImageLoader

import java.io.File

import v7.b_2

import common.AppConfig

import common.GlideRequests

class UploadPicActivity : BaseActivity() {
  override val binding: UploadPicBinding by lazy {
    UploadPicBinding.inflate(LayoutInflater.from(this))
  }
  /**
   * Passed to the picker through P() and checked in onActivityResult, so only results from that
   * picker are handled.
   */
  private val requestCode: Int = 101
  /**
   * "1" for images and "2" for videos; it chooses which category list the picker shows and is sent
   * with the upload.
   */
  private var mediaType: String = "1"
  /**
   * The previous mediaType, kept so that a switch between image and video can be detected and the
   * now-mismatched category cleared.
   */
  private var lastMediaType: String = "1"
  /**
   * Set once any media has been applied; together with the non-empty text fields it decides
   * whether leaving asks for confirmation.
   */
  private var photoPicked: Boolean = false
  private var selectedFile: File? = null
  private var selectedCategory: CategoryData? = null
  private var categoryPicker: i_2? = null

  /**
   * Instances of these subclasses supply the .type passed to Gson.fromJson, so the JSON is read
   * back as ArrayList<CategoryData>.
   */
  class CategoryListTypeOne : q5.a<ArrayList<CategoryData>>()
  class CategoryListTypeTwo : q5.a<ArrayList<CategoryData>>()
  /**
   * Both stay null until a cached list with at least two entries has been parsed; the picker
   * handler treats null as a reason to fetch again.
   */
  private var firstCategories: ArrayList<CategoryData>? = null
  private var secondCategories: ArrayList<CategoryData>? = null
  private var uploadDialog: UploadingDialogFragment? = null
  /**
   * Mirrors FzPref.isUploadAgreeCheck; it is set from that preference in onCreate and flipped by
   * onProtocolClick.
   */
  private var protocolAgreed = false

  /**
   * Uses the cached JSON when there is any, otherwise fetches type 1 and calls itself again. The
   * second call cannot fetch again, because the stored JSON of a list is never empty (at least
   * "[]"). Fetch errors are ignored here.
   */
  private fun loadFirstCategories() {
    if (FzPref.categories.isNotEmpty()) {
      val categories = Gson().fromJson<ArrayList<CategoryData>>(FzPref.categories, CategoryListTypeOne().type)
      // This only holds for two or more entries. For example, [A, B, C] becomes [B, C], while a
      // single-entry list leaves firstCategories null.
      if (categories != null && categories.size > 0 && categories.size > 1) {
        firstCategories = arrayListOf()
        firstCategories!!.addAll(categories)
        // the first entry of the cached list is skipped
        firstCategories!!.removeAt(0)
      }
    } else {
      val disposable = PicRepo.getNewCategories(1)
        .subscribe({
          it?.result?.also { it1 ->
            val res = Gson().toJson(it1)
            Log.d(TAG, "categories: $res")
            FzPref.categories = res
            loadFirstCategories()
          }
        }, {
        })
      addRequest(disposable)
    }
  }

  /**
   * Same flow as loadFirstCategories, but for type 2. It uses its own cache key and fills
   * secondCategories, which is used when mediaType is "2".
   */
  private fun loadSecondCategories() {
    if (FzPref.videoCategories.isNotEmpty()) {
      val categories = Gson().fromJson<ArrayList<CategoryData>>(FzPref.videoCategories, CategoryListTypeTwo().type)
      if (categories != null && categories.size > 0 && categories.size > 1) {
        secondCategories = arrayListOf()
        secondCategories!!.addAll(categories)
        // the first entry of the cached list is skipped
        secondCategories!!.removeAt(0)
      }
    } else {
      val disposable = PicRepo.getNewCategories(2)
        .subscribe({
          it?.result?.also { it1 ->
            val res = Gson().toJson(it1)
            FzPref.videoCategories = res
            loadSecondCategories()
          }
        }, {
        })
      addRequest(disposable)
    }
  }

  /**
   * Asks for confirmation before finishing when media was picked or any of binding.c, binding.i or
   * binding.l has non-blank text; otherwise it finishes right away.
   */
  private fun onExitClick(view: View) {
    if (photoPicked ||  binding.c.text.toString().trim().isNotEmpty() || binding.i.text.toString().trim().isNotEmpty() ||
      binding.l.text.toString().trim().isNotEmpty()) {
      ConfirmDialogFragment.factory.create().apply {
        setConfirmAction {
          finish()
        }
      }.show(supportFragmentManager, "ExitTipDialog")
    } else {
      finish()
    }
  }

  /**
   * Writes the new state to FzPref before flipping protocolAgreed, so the choice also applies to
   * the next launch of this screen.
   */
  private fun onProtocolClick(view: View) {
    if (protocolAgreed) {
      FzPref.isUploadAgreeCheck = false
      binding.f.setBackgroundResource(R.drawable.ic_protocol_unselected)
    } else {
      FzPref.isUploadAgreeCheck = true
      binding.f.setBackgroundResource(R.drawable.ic_protocol_selected)
    }
    protocolAgreed = !protocolAgreed
  }

  private fun setupProtocolText() {
    val protocolSpanText = SpannableStringBuilder().apply {
      append(SpannableString("已阅读并同意"))
      append(SpannableString("《用户上传素材服务协议》"))
      // The prefix is six characters long, so both spans run from index 6 to the end and cover
      // only the bracketed title. That title is 12 characters, giving the range 6 to 18.
      setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
          startActivity(Intent(this@UploadPicActivity, WebActivity::class.java).putExtra("url", AppConfig.instance.uploadServiceUrl))
        }

        override fun updateDrawState(ds: TextPaint) {
          ds.isUnderlineText = false
        }
      }, 6, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      setSpan(ForegroundColorSpan(0xFF51E1D0.toInt()), 6, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    binding.o.text = protocolSpanText
    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
    binding.o.movementMethod = LinkMovementMethod.getInstance()
  }

  /**
   * A null photo does nothing. Otherwise it sets mediaType from the MIME-like type and loads a
   * preview into binding.h.
   */
  private fun onPhotoSelected(photo: Photo?) {
    photo?.also {
      photoPicked = true
      Log.d(TAG, "photo type: ${it.type}")
      // Any type containing "video", such as "video/mp4", gives "2"; everything else, including
      // "image/jpeg", gives "1".
      mediaType = if (it.type.contains("video")) {
        "2"
      } else {
        "1"
      }

      // The chosen category belongs to the list for the old media type, so it and its label in
      // binding.i are cleared when the type changes.
      if (mediaType != lastMediaType) {
        if (selectedCategory != null) {
          selectedCategory = null
        }

        if (binding.i.text.toString().trim().isNotEmpty()) {
          binding.i.visibility = View.GONE
          binding.i.text = ""
        }
      }
      lastMediaType = mediaType

      GlideRequests.with(this)
        .load(it.uri)
        .transform(
          MultiTransformation(
            h_2(),
            r_2(
              (10 * Resources.getSystem().displayMetrics.density)
                .toInt()
            ))
        )
        .into(binding.h)

      selectedFile = File(it.path)
      Log.d(TAG, "selectedFile: ${selectedFile?.exists()}")
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 正常返回时 RESULT_OK = -1
    if (resultCode != -1 || requestCode != this.requestCode) {
      return
    }
    // Only the first returned Photo is used.
    val extra = data?.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
    if (extra != null) {
      Log.d(TAG, "onActivityResult: ${extra.size}")
      // 相册选择的内容存于 data 中
      val photo = extra[0]
      onPhotoSelected(photo)

      Log.d(
        TAG,
        "onActivityResult: [图片名称]：" + photo.name + " [宽]：" + photo.width + " [高]：" + photo.height
            + " [文件大小,单位bytes]：" + photo.size + " [日期，时间戳，毫秒]：" + photo.time
            + " [图片地址]：" + photo.path + " [图片类型]：" + photo.type
            + " [是否选择原图]：" + photo.selectedOriginal + " [视频时长]：" + photo.duration
      )
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setupProtocolText()

    // Both lists are loaded up front, so the picker can usually open without waiting for the
    // network.
    loadSecondCategories()
    loadFirstCategories()

    // When the launching intent carries no "photo" extra, this call does nothing.
    onPhotoSelected(intent.getParcelableExtra("photo"))

    binding.e.setOnClickListener(this::onExitClick)
    binding.h.setOnClickListener(object : DebouncedClickListener() {
      override fun onPreventDoubleClick(v: View?) {
        // The same builder chain is rebuilt in the success dialog, so that picking another file
        // there behaves like tapping binding.h. The size passed to z() is 20 * 1024 * 1024 =
        // 20971520, computed as Int and then widened.
        b_2.h(
          this@UploadPicActivity,
          false,
          true,
          GlideImageLoader.instance
        ).x(
          "${this@UploadPicActivity.getAppPackageName()}.fileProvider"
        ).J(true)
          .L(true)
          .E(false)
          .v(false)
          .z((20 * 1024 * 1024).toLong())
          .P(requestCode)
      }
    })

    if (FzPref.isUploadAgreeCheck) {
      protocolAgreed = true
      binding.f.setBackgroundResource(R.drawable.ic_protocol_selected)
    } else {
      protocolAgreed = false
      binding.f.setBackgroundResource(R.drawable.ic_protocol_unselected)
    }
    binding.f.setOnClickListener(this::onProtocolClick)

    binding.c.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
      }

      // Shows the character count of binding.c in binding.n, and clears it instead of showing "0"
      // when the field is empty.
      override fun afterTextChanged(s: Editable?) {
        s?.also {
          if (it.isNotEmpty()) {
            binding.n.text = "${it.length}"
          } else {
            binding.n.text = ""
          }
        }
      }
    })

    binding.s.setOnClickListener(object : DebouncedClickListener() {
      override fun onPreventDoubleClick(v: View?) {
        // A new picker is built on every tap, and its listener is what stores selectedCategory and
        // shows the category name in binding.i.
        categoryPicker = i_2(this@UploadPicActivity)
        categoryPicker?.setOnOptionPickedListener { position, item ->
          val categoryData = item as CategoryData
          selectedCategory = categoryData
          Log.d(TAG, "categoryData: ${categoryData.category}")
          binding.i.visibility = View.VISIBLE
          binding.i.text = categoryData.category
        }
        categoryPicker?.C()?.setTextSize(16f)
        categoryPicker?.C()?.setTextColor(Color.parseColor("#51E1D0"))

        if (mediaType == "1") {
          if (firstCategories != null) {
            categoryPicker?.O(firstCategories!!)
            categoryPicker?.show()
          } else {
            // This path runs when the list was still null, for example when the startup fetch
            // failed. The cache is refreshed, the list is re-parsed, and the picker is shown only
            // if parsing produced a list.
            val disposable = PicRepo.getNewCategories(1).subscribe({
              it?.result?.also { it1 ->
                val res = Gson().toJson(it1)
                Log.d(TAG, "categories: $res")
                FzPref.categories = res
                loadFirstCategories()

                // The list can still be null when the server returned fewer than two entries, so
                // the picker then stays closed.
                if (firstCategories != null) {
                  categoryPicker?.O(firstCategories!!)
                  categoryPicker?.show()
                }
              }
            }, {
              Log.d(TAG, "categories: ${it.message}")
              showToast(this@UploadPicActivity, "获取分类失败")
            })
            addRequest(disposable)
          }
        } else {
          if (secondCategories != null) {
            categoryPicker?.O(secondCategories!!)
            categoryPicker?.show()
          } else {
            val disposable = PicRepo.getNewCategories(2).subscribe({
              it?.result?.also { it1 ->
                val res = Gson().toJson(it1)
                FzPref.videoCategories = res
                loadSecondCategories()

                if (secondCategories != null) {
                  categoryPicker?.O(secondCategories!!)
                  categoryPicker?.show()
                }
              }
            }, {
              Log.d(TAG, "videoCategories: ${it.message}")
              showToast(this@UploadPicActivity, "获取分类失败")
            })
            addRequest(disposable)
          }
        }
      }
    })

    binding.b.setOnClickListener(object : DebouncedClickListener() {
      override fun onPreventDoubleClick(v: View?) {
        ContactInputDialogFragment().apply {
            setInputCallback {
              binding.l.text = it
            }
          }.show(supportFragmentManager, "InputContactDialog")
      }
    })

    // The checks run in a fixed order and stop at the first failure: agreement, same path as the
    // last successful upload, keyword, category, then contact.
    binding.k.setOnClickListener(object : DebouncedClickListener() {
      override fun onPreventDoubleClick(v: View?) {
        if (!protocolAgreed) {
          toast("请先阅读并同意服务条款")
          return
        }
        // FzPref.uploadFilePath is written only after a successful upload, so re-sending that
        // exact path is refused even across launches.
        if (FzPref.uploadFilePath.isNotEmpty() && selectedFile != null && selectedFile!!.absolutePath == FzPref.uploadFilePath) {
          toast("请勿上传相同文件名内容")
          return
        }
        val keyword = binding.c.text.toString().trim()
        if (keyword.isEmpty()) {
          toast("请先填写关键字")
          return
        }
        if (selectedCategory == null) {
          toast("请先选择壁纸分类")
          return
        }
        val contactInfo = binding.l.text.toString().trim()
        if (contactInfo.isEmpty()) {
          toast("请先填写联系方式")
          return
        }
        // The upload starts only if the category has an id and the file still exists on disk;
        // otherwise the tap has no effect.
        if (selectedCategory != null &&
          selectedCategory!!.id != null && selectedFile != null && selectedFile!!.exists()) {
          val file = selectedFile!!
          uploadDialog = UploadingDialogFragment()
          uploadDialog?.show(supportFragmentManager, "UploadingTipDialog")
          // The progress callback may arrive off the main thread, so each update is posted with
          // runOnUiThread before it touches the dialog.
          val disposable = PicRepo.uploadWallpaper(keyword, mediaType, selectedCategory!!.id!!, contactInfo, file) { totalBytesCount, currentBytesCount ->
            Log.d(TAG, "totalBytesCount: $totalBytesCount currentBytesCount: $currentBytesCount")
            runOnUiThread {
              // Equal counts mean every byte was sent, so the dialog is dismissed before the
              // server reply arrives.
              if (totalBytesCount == currentBytesCount) {
                uploadDialog?.dismissAllowingStateLoss()
              } else {
                // Float division keeps the fraction. For example, 512 of 2048 bytes gives 0.25 *
                // 100 = 25, whereas integer division would give 0.
                val progress =
                  (currentBytesCount.toFloat() / totalBytesCount * 100).toInt()
                Log.d(TAG, "progress: $progress")
                uploadDialog?.setProgress(progress)
              }
            }
          }.subscribe({
            Log.d(TAG, "isMainThread: ${Looper.myLooper() == Looper.getMainLooper()}")
            if (it.errorCode == 0) {
              // Recording the path here is what lets the duplicate check block a second upload of
              // this file.
              FzPref.uploadFilePath = file.absolutePath
              Log.d(TAG, "上传成功: ")
              ConfirmDialogFragment2().apply {
                setCancelAction {
                  b_2.h(
                    this@UploadPicActivity,
                    false,
                    true,
                    GlideImageLoader.instance
                  ).x(
                    "${this@UploadPicActivity.getAppPackageName()}.fileProvider"
                  ).J(true)
                    .L(true)
                    .E(false)
                    .v(false)
                    .z((20 * 1024 * 1024).toLong())
                    .P(requestCode)
                }
                setConfirmAction {
                  finish()
                }
              }.show(supportFragmentManager, "UploadSuccDialog")
            } else {
              // A non-zero errorCode shows the server message and dismisses the progress dialog,
              // which stays open while the final byte count has not been reported.
              showToast(this@UploadPicActivity, it.errorMsg)
              uploadDialog?.dismissAllowingStateLoss()
            }
          }, {
            showToast(this@UploadPicActivity,"上传失败")
            Log.d(TAG, "上传文件: ${it.message}")
            uploadDialog?.dismissAllowingStateLoss()
          })
          addRequest(disposable)
        }
      }
    })
  }

  /**
   * Back uses the same unsaved-input test as onExitClick.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (photoPicked || binding.c.text.toString().trim().isNotEmpty() || binding.i.text.toString().trim().isNotEmpty() ||
        binding.l.text.toString().trim().isNotEmpty()) {
        ConfirmDialogFragment.factory.create().apply {
          setConfirmAction {
            finish()
          }
        }.show(supportFragmentManager, "ExitTipDialog")
        // Returning false here skips super, so the system does not also close the screen while the
        // dialog is showing.
        return false
      } else {
        // After finish() the method falls through to super.onKeyDown.
        finish()
      }
    }
    return super.onKeyDown(keyCode, event)
  }
}
