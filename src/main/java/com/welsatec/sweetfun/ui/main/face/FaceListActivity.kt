/*
 * Shows server-provided face categories for one mode, chosen by the launching intent, and lets the
 * user apply a picture from the device album. onCreate turns the string extra into the faceType
 * field, which loadCategories sends to the server and startPermissionFlow later reads, so it must
 * be set before either runs. Categories feed a fragment pager and a tab strip that are bound
 * together. A picked picture comes back through onActivityResult: GIFs go straight to
 * startPermissionFlow, and other images are compressed first. That flow opens PermissionActivity,
 * and its OK result is reported with a toast.
 */
package com.welsatec.sweetfun.ui.main.face

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.VipDialog
import com.welsatec.sweetfun.ui.pay.MemberActivity
import com.welsatec.sweetfun.ui.permission.PermissionActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.getDensity
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.getScreenHeight
import com.welsatec.sweetfun.utils.getScreenWidth
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zxy.tiny.Tiny

import app.ui.setDebouncedClickListener

import image.loader.GlideImageLoader

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import databinding.ActivityFaceListBinding

class FaceListActivity : BaseActivity() {

    override val binding by lazy {
        ActivityFaceListBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Request code for the album result, checked in onActivityResult. It must differ from 10096,
     * which marks the result from PermissionActivity.
     */
    private val pickRequestCode = 1234

    // 界面上要展示的 面容类型 微信 QQ 全局
    private var faceType = -1

    /**
     * The string constants are the accepted values of EXTRA_FACE_TYPE, and each maps to one
     * integer mode that is used both in the category request and in the switch in
     * startPermissionFlow.
     */
    companion object {
        const val EXTRA_FACE_TYPE = "face_type"
        const val TYPE_WECHAT = "wechat"
        const val TYPE_QQ = "qq"
        const val TYPE_GLOBAL = "global"
        const val MODE_WECHAT = 4
        const val MODE_QQ = 5
        const val MODE_GLOBAL = 13
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This local value hides the field, so only the this.faceType writes change the field. A
        // missing or unknown extra leaves the field at -1 and the title untouched, and -1 is still
        // sent when categories load.
        val faceType = intent.getStringExtra(EXTRA_FACE_TYPE)
        if (faceType != null) {
            when (faceType) {
                TYPE_WECHAT -> {
                    binding.tvTitle.text = "微信皮肤"
                    this.faceType = MODE_WECHAT
                }
                TYPE_QQ -> {
                    binding.tvTitle.text = "QQ皮肤"
                    this.faceType = MODE_QQ
                }
                TYPE_GLOBAL -> {
                    binding.tvTitle.text = "全局皮肤"
                    this.faceType = MODE_GLOBAL
                }
            }
        }

        binding.btnBack.setDebouncedClickListener {
            onBackPressed()
        }

        binding.btnLocal.setDebouncedClickListener {

            // Users who are not VIP while the general switch is on get the VIP dialog instead of
            // the album. startPermissionFlow checks the same condition again.
            if (isGeneralSwitchOn() && !isVip()) {
                val d = VipDialog()
                d.superVipAction = {
                    d.startActivity(Intent(this, MemberActivity::class.java))
                }
                d.show(supportFragmentManager, "open_vip")
            } else {
                // Opens the album in single-select mode with GIFs and videos allowed. The provider
                // authority is the package name plus ".fileProvider", and the selection returns
                // under pickRequestCode.
                EasyPhotos.createAlbum(this@FaceListActivity, false, true, GlideImageLoader.getInstance()).setFileProviderAuthority(
                    AppUtils.getPackageName(this@FaceListActivity) + ".fileProvider"
                ).enableSingleCheckedBack(true)
                    .setGif(true)
                    .setVideo(true).setPuzzleMenu(false).setCleanMenu(false).start(pickRequestCode)
            }
        }

        // Runs only after faceType is set, because the request reads it; for example, TYPE_QQ
        // sends 5.
        loadCategories()
    }

    private fun loadCategories() {
        // The result list drives both the pager and the tabs. Nothing is built until a non-empty
        // list arrives.
        addRequest(PicRepo.getNewCategories(faceType).subscribe({ baseBean ->
            baseBean?.let {
                // A null or empty list leaves the pager without an adapter. Failures are logged
                // and shown to the user in the error callback.
                if (it.result != null && it.result!!.size > 0) {
                    setupPagerAndTabs(it.result!!)
                }
            }
        }, { e ->
            Log.e(TAG, "loadCategories error", e)
            toast("加载失败，请稍后重试")
        }))
    }

    private fun setupPagerAndTabs(categories: ArrayList<CategoryData>) {
        val adapter = FacePagerAdapter(categories)
        binding.viewPager.adapter = adapter
        // Keeps two pages on each side of the current one attached, so nearby categories are not
        // rebuilt on every swipe.
        binding.viewPager.offscreenPageLimit = 2
        val commonNavigator = CommonNavigator(this)
        // One title is built per category, and getCount matches the pager's count so tab index i
        // always lines up with page i.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = categories.size

            override fun getTitleView(context: Context?, i: Int): IPagerTitleView {
                val pagerTitleView = CommonPagerTitleView(context)
                // Padding is given in dp and scaled by density. At density 3, the container gets
                // 21px on each side, and the text gets 48px on each side and a height of 90px.
                val container = FrameLayout(context!!).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    setPadding(
                        (7f * getDensity()).toInt(),
                        (0f * getDensity()).toInt(),
                        (7f * getDensity()).toInt(),
                        (0f * getDensity()).toInt()
                    )
                }
                val textView = TextView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        (30 * getDensity()).toInt()
                    ).apply {
                        gravity = Gravity.CENTER

                    }
                    gravity = Gravity.CENTER
                    // 调整内边距，增加左右间距
                    setPadding(
                        (16f * getDensity()).toInt(),
                        (0f * getDensity()).toInt(),
                        (16f * getDensity()).toInt(),
                        (0f * getDensity()).toInt()
                    )
                    textSize = 14f
                    setTextColor(Color.parseColor("#ff282C34"))
                }
                textView.text = categories[i].category
                container.addView(textView)
                // Each title captures its own index i, so a tap jumps the pager straight to that
                // category.
                pagerTitleView.setOnClickListener {
                    binding.viewPager.currentItem = i
                }
                // Selection is shown only by swapping background, text colour and weight. onLeave
                // and onEnter are empty, so nothing animates partway through a swipe.
                pagerTitleView.setOnPagerTitleChangeListener(object :
                    CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onDeselected(index: Int, totalCount: Int) {
                        textView.setBackgroundResource(R.drawable.bg_magic_indi_unselected)
                        textView.setTextColor(Color.parseColor("#ff282C34"))
                        textView.typeface = Typeface.DEFAULT
                    }

                    override fun onSelected(index: Int, totalCount: Int) {
                        textView.setBackgroundResource(R.drawable.bg_magic_indi_selected)
                        textView.setTextColor(Color.parseColor("#ffffffff"))
                        textView.typeface = Typeface.DEFAULT_BOLD
                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                    }

                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                    }
                })
                pagerTitleView.setContentView(container)
                return pagerTitleView
            }

            // Returning null means no indicator line is drawn under the tabs.
            override fun getIndicator(context: Context?): IPagerIndicator? {
                return null
            }
        }
        binding.magicIndicator.navigator = commonNavigator
        // Links the tab strip to the pager so that paging moves the tab selection and tab clicks
        // move pages through the listener above.
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
    }

    /**
     * Each category gets its own fragment from FaceFragment.newInstance. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed, and the kept
     * neighbours stay started.
     */
    inner class FacePagerAdapter(val categoryData: ArrayList<CategoryData>) : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = categoryData.size
        override fun getItem(position: Int): Fragment = FaceFragment.newInstance(categoryData[position])
    }


    /**
     * name is a file path: either the GIF's own path or the compressor's output file. When the VIP
     * gate applies, it returns silently with no message.
     */
    private fun startPermissionFlow(name: String) {

        // 1 设置人脸名字
        // 2 跳转到权限页面

        if (isGeneralSwitchOn() && !isVip()) {
            return
        }

        // ser defaults to 3. Only MODE_QQ changes it, to 4. MODE_GLOBAL and an unset mode of -1
        // keep 3 and skip both the service update and the preference flag.
        var ser = 3

        when (faceType) {
            MODE_WECHAT -> {
                ser = 3
                QingService.updateWechatFace(name)
                FzPref.isWefaceSwitch = true
            }

            MODE_QQ -> {
                ser = 4
                QingService.updateQqFace(name)
                FzPref.isWefaceSwitchQq = true
            }

            MODE_GLOBAL -> {
                ser = 3
            }
        }


        // serviceType carries ser to PermissionActivity. An OK result under 10096 shows the
        // success toast in onActivityResult.
        startActivityForResult(
            Intent(
                this,
                PermissionActivity::class.java
            ).putExtra("serviceType", ser), 10096
        )
    }


    override fun onResume() {
        super.onResume()
        // Called on every return to this screen, including coming back from the member or
        // permission screens.
        refreshUserInfo()
    }

    private fun compressImage(context: Context, uri: Uri) {
        // The dialog is hidden in the callback on both success and failure. On failure the flow
        // stops after logging and telling the user.
        showProgressDialog()
        // Compression keeps full ARGB_8888 colour at JPEG-style quality 90. The output file path,
        // not the bitmap, is what moves on.
        val options = Tiny.FileCompressOptions()
        options.config = Bitmap.Config.ARGB_8888
        options.quality = 90
        Log.d(TAG, "screenWidth: " + getScreenWidth(context) + " screenHeight: " + getScreenHeight(context))

        // The callback hides the dialog first, so the progress dialog closes whether compression
        // succeeds or fails.
        Tiny.getInstance().source(uri)
            .asFile().withOptions(options).compress { isSuccess, bitmap, outfile, t ->
                hideProgressDialog()
                if (isSuccess) {
                    Log.d(TAG, "outfile: $outfile")
                    startPermissionFlow(outfile)
                } else {
                    Log.d(TAG, "本地图片压缩失败 ")
                    toast("图片处理失败")
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The key name is the one EasyPhotos uses for its list of selected photos.
                val base = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")

                if (base != null) {

                    // Only the first photo is used, which matches the single-select album opened
                    // from btnLocal.
                    val p = base[0]
                    // A GIF is matched by either the short type "gif" or the MIME type
                    // "image/gif". Its path is passed unchanged, and every other type goes through
                    // compressImage before startPermissionFlow.
                    if (p.type == "gif" || p.type == "image/gif") {
                        Log.d(TAG, "onActivityResult: ${p.path}")
                        startPermissionFlow(p.path)
                    } else {
                        val uri = p.uri

                        compressImage(this, uri)
                    }
                }
            }
        } else if (requestCode == 10096 && resultCode == Activity.RESULT_OK) {
            // Shown only when PermissionActivity finishes with RESULT_OK; any other result code is
            // ignored.
            toast("设置成功")
        }
    }
}
