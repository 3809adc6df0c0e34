/*
 * Shows the picture categories of one wall type as swipeable pages under a tab strip, and lets the
 * user pick a local image to set as that type's face. onCreateView reads the wall type from the
 * arguments. onViewCreated then wires the pick button and fetches categories, and a non-empty
 * reply reaches setupCategories, which builds the pager and title strip once. A picked image
 * returns through onActivityResult with request 1234 and is compressed unless it is a GIF. It then
 * reaches handleSavedFile, which stores it and opens PermissionActivity with request 10096, whose
 * OK result shows a toast.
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
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.huantansheng.easyphotos.EasyPhotos
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.dialog.VipDialog
import com.welsatec.sweetfun.ui.pay.MemberActivity
import com.welsatec.sweetfun.ui.permission.PermissionActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.getDensity
import com.welsatec.sweetfun.utils.isVip
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zxy.tiny.Tiny
import databinding.FragmentFaceMainBinding
import image.loader.GlideImageLoader
import app.ui.setDebouncedClickListener
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import app.tracking.MobEventTracker

class FaceMainFragment : BaseFragment() {

    private lateinit var binding: FragmentFaceMainBinding
    private var pagerAdapter: CategoryPagerAdapter? = null
    /**
     * Guards setupCategories so the pager, page listener and title strip are built at most once
     * per fragment instance, even if categories arrive again.
     */
    private var categoriesLoaded = false
    /**
     * Passed both to the category request and to each page fragment, so it must be set before
     * either runs.
     */
    private var wallType = TYPE_ONE

    /**
     * Builds one title tab per category for the navigator, and holds the fragment so a tab click
     * can reach its ViewPager.
     */
    class TitleAdapter(private val list: ArrayList<CategoryData>,
                       private val fragment: FaceMainFragment) : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return list.size
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val colorTransitionPagerTitleView = CommonPagerTitleView(context)
            val contentView = FrameLayout(context!!)
            contentView.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            // Padding is in dp converted by getDensity, so at density 3 the frame gets 21 px per
            // side and the text inside gets 48 px per side.
            contentView.setPadding(
                (7 * getDensity()).toInt(),
                (0 * getDensity()).toInt(),
                (7 * getDensity()).toInt(),
                (0 * getDensity()).toInt()
            )
            val textView = TextView(context)
            // Fixed 30 dp pill height, which is 90 px at density 3, centered in the wrap-content
            // frame.
            val layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, (30 * getDensity()).toInt())
            layoutParams.gravity = Gravity.CENTER
            textView.layoutParams = layoutParams
            textView.gravity = Gravity.CENTER
            textView.setPadding(
                (16 * getDensity()).toInt(),
                (0 * getDensity()).toInt(),
                (16 * getDensity()).toInt(),
                (0 * getDensity()).toInt()
            )
            textView.textSize = 14f
            textView.setTextColor(Color.parseColor("#ff282C34"))
            textView.text = list[index].category
            contentView.addView(textView)

            // A click moves the pager, and the ViewPagerHelper binding moves the strip in step, so
            // the tab index must equal the page index.
            colorTransitionPagerTitleView.setOnClickListener {
                fragment.binding.viewPager.currentItem = index
            }
            colorTransitionPagerTitleView.setOnPagerTitleChangeListener(
                TitleSelectListener(textView))
            colorTransitionPagerTitleView.setContentView(contentView)
            return colorTransitionPagerTitleView
        }

        /**
         * No separate indicator is drawn; selection shows only through TitleSelectListener
         * restyling the text.
         */
        override fun getIndicator(context: Context?): IPagerIndicator? {
            return null
        }

        /**
         * The scroll-progress callbacks are empty, so a tab switches style at once on selection
         * rather than fading during a swipe.
         */
        class TitleSelectListener(private val view: TextView) :
            CommonPagerTitleView.OnPagerTitleChangeListener {
            override fun onEnter(
                index: Int,
                totalCount: Int,
                enterPercent: Float,
                leftToRight: Boolean
            ) {
            }

            override fun onLeave(
                index: Int,
                totalCount: Int,
                leavePercent: Float,
                leftToRight: Boolean
            ) {

            }

            override fun onSelected(index: Int, totalCount: Int) {
                view.setBackgroundResource(R.drawable.bg_magic_indi_selected)
                view.setTextColor(Color.parseColor("#ffffffff"))
                view.typeface = Typeface.DEFAULT_BOLD
            }

            /**
             * Restores the same color and typeface set in getTitleView, so an unselected tab looks
             * as it did when first created.
             */
            override fun onDeselected(index: Int, totalCount: Int) {
                view.setBackgroundResource(R.drawable.bg_magic_indi_unselected)
                view.setTextColor(Color.parseColor("#ff282C34"))
                view.typeface = Typeface.DEFAULT
            }

        }
    }

    /**
     * Inner so getItem can read the fragment's wallType. The resume-only-current behavior leaves
     * only the visible page resumed.
     */
    inner class CategoryPagerAdapter(supportFragmentManager: FragmentManager,
                                     val categoryData: ArrayList<CategoryData>) :
        FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return categoryData.size
        }

        /**
         * Each page is a FaceListFragment for this wall type and the category at that position,
         * and the state adapter may call this again to recreate it.
         */
        override fun getItem(position: Int): Fragment {
            return FaceListFragment.newInstance(this@FaceMainFragment.wallType,
                categoryData[position])
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
        }
    }

    /**
     * Returns at once on any second call, because categoriesLoaded stays true once set.
     */
    private fun setupCategories(categories: ArrayList<CategoryData>) {
        if (categoriesLoaded) {
            return
        }
        categoriesLoaded = true
        pagerAdapter = CategoryPagerAdapter(childFragmentManager, categories)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Reports the selected tab by its position string, so the third tab reports "2".
            override fun onPageSelected(position: Int) {
                MobEventTracker.trackTabTouch(mContext, position.toString())
            }
        })
        // Keeps two pages on each side of the current one alive, so up to five page fragments can
        // exist at once.
        binding.viewPager.offscreenPageLimit = 2
        val magicAdapter = CommonNavigator(mContext)
        val titleAdapter = TitleAdapter(categories, this@FaceMainFragment)
        magicAdapter.adapter = titleAdapter
        binding.magicIndicator.navigator = magicAdapter
        // Binding comes after both the pager adapter and the navigator are set, so the strip
        // follows swipes from the start.
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
    }

    /**
     * Progress is shown before the asynchronous compression and dismissed in the callback on
     * success and failure alike.
     */
    private fun compressImage(context: Context, uri: Uri) {
        showProgress()
        val tinyOptions = Tiny.FileCompressOptions()
        tinyOptions.config = Bitmap.Config.ARGB_8888
        tinyOptions.quality = 90
        Tiny.getInstance().source(uri).asFile().withOptions(tinyOptions).compress { isSuccess, compressedBitmap, outfile, overflownull ->
            dismissProgress()
            // Only the output file path is used, and the returned bitmap is ignored. On failure a
            // toast appears and nothing is stored.
            if (isSuccess) {
                handleSavedFile(outfile)
            } else {
                toast("图片处理失败")
            }
        }
    }

    // Sets the picked image as face for the current wall type, then asks for the service permission.
    private fun handleSavedFile(path: String) {
        // Returns without storing anything or opening the permission screen when the general
        // switch is on and the user is not VIP. This is the same gate the pick button uses.
        if (isGeneralSwitchOn() && !isVip()) {
            return
        }
        // Default service type. TYPE_THREE keeps 13, TYPE_ONE gives 3 and TYPE_TWO gives 4, so
        // wallType 5 stores a QQ face and sends 4.
        var serviceType = 13
        if (wallType == TYPE_ONE) {
            QingService.updateWechatFace(path)
            FzPref.isWefaceSwitch = true
            serviceType = 3
        } else if (wallType == TYPE_TWO) {
            QingService.updateQqFace(path)
            FzPref.isWefaceSwitchQq = true
            serviceType = 4
        } else if (wallType == TYPE_THREE) {
            QingService.updateDefaultFace(path)
            FzPref.isGlobalFaceSwitch = true
        } else {
            // Any other wall type stores nothing and sets no flag, yet still opens the permission
            // screen with service type 3.
            serviceType = 3
        }
        startActivityForResult(
            Intent(mContext, PermissionActivity::class.java).putExtra("serviceType", serviceType),
            10096
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1234 is the album request started by the pick button, and its photos come back under the
        // EasyPhotos result key.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK && data != null) {
            val resultPhotos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
            if (resultPhotos != null) {
                // Only the first returned photo is used.
                val photo = resultPhotos[0]
                // GIFs skip compression and are stored by file path, which keeps the animation.
                // Other types are compressed from their content URI first.
                if ("gif".equals(photo.type) || "image/gif".equals(photo.type)) {
                    handleSavedFile(photo.path)
                } else {
                    compressImage(mContext, photo.uri)
                }
            }
        } else if (requestCode == 10096 && resultCode == Activity.RESULT_OK) {
            toast("设置成功")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no arguments the wall type falls back to TYPE_ONE.
        wallType = arguments?.getInt(WALL_TYPE_KEY) ?: TYPE_ONE
        binding = FragmentFaceMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnUseLocal.setDebouncedClickListener {
            // Non-VIP users under the general switch get the VIP dialog instead of the album, and
            // its action opens MemberActivity.
            if (isGeneralSwitchOn() && !isVip()) {
                val dialog = VipDialog()
                dialog.superVipAction = {
                    dialog.startActivity(Intent(dialog.mContext, MemberActivity::class.java))
                }
                dialog.show(childFragmentManager, "open_vip")
            } else {
                // Opens the album with the system camera and GIFs enabled and no puzzle menu. The
                // provider authority is the package name plus ".fileProvider".
                EasyPhotos.createAlbum(this, false, true, GlideImageLoader.getInstance())
                    .setFileProviderAuthority("${AppUtils.getPackageName(mContext)}.fileProvider")
                    .enableSystemCamera(true)
                    .setGif(true)
                    .setPuzzleMenu(false)
                    .enableSingleCheckedBack(false)
                    .start(1234)
            }
        }
        // The subscription is handed to addDisposable. A null reply or an empty result leaves the
        // pager without an adapter, and an error shows a network toast.
        addDisposable(
            PicRepo.getNewCategories(wallType).subscribe({
                if (it == null) {
                    return@subscribe
                }
                val result = it.result
                if (result == null || result.size <= 0) {
                    return@subscribe
                }
                // The data is copied into an ArrayList because both adapters take that type.
                val categories = ArrayList<CategoryData>()
                categories.addAll(result)
                setupCategories(categories)
            }, { error ->
                toast("加载失败，请检查网络")
            }
            )
        )
    }

    companion object Factory {
        const val WALL_TYPE_KEY = "wall_type"
        /**
         * Wall type codes, also sent as-is to PicRepo and FaceListFragment.
         */
        const val TYPE_ONE = 4
        const val TYPE_TWO = 5
        const val TYPE_THREE = 13

        /**
         * The wall type is stored in the arguments so onCreateView can read it back, including
         * after the fragment is recreated.
         */
        fun newInstance(wallType: Int): FaceMainFragment {
            val bundle = Bundle()
            bundle.putInt(WALL_TYPE_KEY, wallType)
            val fragment = FaceMainFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
