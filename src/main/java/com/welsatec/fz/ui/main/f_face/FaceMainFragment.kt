/*
 * Hosts the category tabs for one wall type, plus a button for picking a local picture. When the
 * view is created it fetches categories from PicRepo.getNewCategories; if any arrive, it builds a
 * ViewPager with one FaceListFragment per category and binds a tab indicator to it. The pick
 * button either shows the VIP dialog or opens the EasyPhotos album. The picked photo comes back in
 * onActivityResult and goes through Tiny compression unless it is a GIF. It then reaches
 * startService, which configures a face service and launches PermissionActivity. wallType is read
 * in onCreateView, before onViewCreated sends the category request that uses it.
 */
package com.welsatec.fz.ui.main.f_face

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import ads.AdConfig2
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryBean
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.dialog.VipDialog
import com.welsatec.fz.ui.main.MainViewHelper
import com.welsatec.fz.ui.permission.PermissionActivity
import com.welsatec.fz.ui.pay.MemberActivity
import indicator.IndicatorPagerBinder
import com.welsatec.fz.utils.AppUtils
import com.welsatec.fz.utils.isVip
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zxy.tiny.Tiny
import ui.setDebouncedClickListener
import app.ui.binding.FaceMainFragmentBinding
import image.loader.GlideImageLoader

class FaceMainFragment : BaseFragment() {
    private lateinit var binding: FaceMainFragmentBinding

    /**
     * Stays at 4 until onCreateView reads the arguments.
     */
    private var wallType = WALL_TYPE_FOUR

    /**
     * Compresses at quality 90 in ARGB_8888, with a progress dialog shown until onCompressed runs.
     */
    private fun compressAndPick(context: Context, uri: Uri) {
        showProgressDialog()
        val options = Tiny.FileCompressOptions()
        options.config = Bitmap.Config.ARGB_8888
        options.quality = 90
        Tiny.getInstance()
            .source(uri)
            .asFile()
            .withOptions(options)
            .compress { isSuccess: Boolean, outFile: Bitmap?, outfile: String, t: Throwable? ->
                onCompressed(
                    isSuccess,
                    outFile,
                    outfile,
                    t
                )
            }
    }
    private fun onCompressed(isSuccess: Boolean, outFile: Bitmap?, outfile: String, t: Throwable?) {
        // Closes the dialog on both outcomes; on success, the path of the compressed file goes to
        // startService.
        dismissProgressDialog()
        if (isSuccess) {
            startService(outfile)
        } else {
            toast("图片处理失败")
        }
    }

    /**
     * Called only after categories arrive, so the pager has no adapter while the request is
     * pending or if it fails.
     */
    private fun setupViewPager(categories: ArrayList<CategoryData>) {
        pagerAdapter = CategoryPagerAdapter(childFragmentManager, categories)
        binding.viewPager.adapter = pagerAdapter
        // Keeps two pages on each side of the current one alive, so their lists are not rebuilt
        // when swiping between neighbours.
        binding.viewPager.offscreenPageLimit = 2

        // Tab titles come from each category's category field, which must be non-null or the !!
        // throws; tapping a tab moves the pager to that index.
        binding.magicIndicator.navigator = MainViewHelper.createNavigator(
            appContext,
            categories.map { it.category!! }
        ) { pos: Int ->
            binding.viewPager.currentItem = pos
        }

        // Binds the indicator and the pager so that swiping updates the selected tab.
        IndicatorPagerBinder.bind(binding.magicIndicator, binding.viewPager)
    }

    private var pagerAdapter: CategoryPagerAdapter? = null
    /**
     * Uses BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page reaches RESUMED and the
     * retained neighbours stay STARTED.
     */
    inner class CategoryPagerAdapter(
        supportFragmentManager: FragmentManager,
        val categoryData: ArrayList<CategoryData>
    ) : FragmentStatePagerAdapter(
        supportFragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getCount(): Int {
            return categoryData.size
        }

        override fun getItem(position: Int): Fragment {
            // Each page gets a new FaceListFragment built from its category.
            return FaceListFragment.newInstance(wallType, categoryData[position])
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
        }
    }

    /**
     * A null bean, a null result or an empty list leaves the screen without pages; results are
     * copied into an ArrayList for the adapter.
     */
    private fun onCategoriesLoaded(categoryBean: CategoryBean?) {
        if (categoryBean == null) return
        if (categoryBean.result == null) return
        if (categoryBean.result!!.size <= 0) return

        setupViewPager(ArrayList(categoryBean.result!!))
    }

    private fun ignoreError(throwable: Throwable) {}

    private fun startService(uri: String) {
        // When vipMode is 1 and the user is not VIP, this returns silently without starting
        // anything.
        if (AdConfig2.vipMode() == 1 && !isVip()) return

        val serviceType: Int
        // Wall type 4 maps to service type 3, 5 to 4, and 13 to 13; any other value skips the
        // service call and the preference switch and sends 3.
        when (wallType) {
            WALL_TYPE_FOUR->{
                QingService.showFaceForPackage(uri)
                FzPref.wefaceSwitch = true
                serviceType = 3
            }
            WALL_TYPE_FIVE->{
                QingService.showFaceWindowFor(uri)
                FzPref.wefaceSwitchQq = true
                serviceType = 4
            }
            WALL_TYPE_THIRTEEN->{
                QingService.showFaceGlobalFor(uri)
                FzPref.globalFaceSwitch = true
                serviceType = 13
            }
            else -> {
                serviceType = 3
            }
        }
        // 10096 is the request code checked in onActivityResult to show the success toast.
        startActivityForResult(
            Intent(appContext, PermissionActivity::class.java)
                .putExtra("serviceType",serviceType),
            10096
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val photos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                if (photos != null) {
                    // Only the first selected photo is used; GIFs go straight to startService by
                    // path, and other images are compressed first.
                    val photo = photos[0]
                    if ("gif" == photo.type || "image/gif" == photo.type) {
                        startService(photo.path)
                    } else  {
                        compressAndPick(appContext, photo.uri)
                    }
                }
            }
        }else if (requestCode == 10096 && resultCode == Activity.RESULT_OK) {
            toast("设置成功")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // getInt returns 0 when the bundle lacks the key, so the fallback of 4 covers only a
        // missing arguments bundle.
        wallType = arguments?.getInt(WALL_TYPE_KEY)?:4
        binding = FaceMainFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnUseLocal.setDebouncedClickListener {
            // In vipMode 1, a non-VIP user gets the VIP dialog instead of the album; the dialog's
            // action opens MemberActivity.
            if (AdConfig2.vipMode() == 1 && !isVip()) {
                val dialog = VipDialog()
                dialog.setSuperVipAction {
                    dialog.startActivity(Intent(dialog.appContext, MemberActivity::class.java))
                }
                dialog.show(childFragmentManager, "open_vip")
            } else {
                // The file-provider authority is the app's authority plus ".fileProvider"; the
                // selection comes back to onActivityResult under REQUEST_CODE_PICK.
                EasyPhotos.createAlbum(this, false, true, GlideImageLoader.instance)
                    .setFileProviderAuthority(AppUtils.getAuthority(appContext) + ".fileProvider")
                    .I(true)
                    .y(true)
                    .L(true)
                    .E(false)
                    .v(false)
                    .start(REQUEST_CODE_PICK)
            }
        }
        // Loads the categories for this wall type; on failure the error is dropped and a toast is
        // shown.
        addDisposable(
            PicRepo.getNewCategories(wallType)
                .subscribe({ categoryBean: CategoryBean? ->
                               onCategoriesLoaded(
                                   categoryBean
                               )
                }, { throwable: Throwable ->
                    ignoreError(throwable)
                    toast("加载失败，请检查网络")
                }))
    }

    companion object {
        const val WALL_TYPE_KEY = "wall_type"
        const val WALL_TYPE_FOUR = 4
        const val WALL_TYPE_FIVE = 5
        const val WALL_TYPE_THIRTEEN = 13

        /**
         * Stores wallType in the arguments under WALL_TYPE_KEY for onCreateView to read.
         */
        fun newInstance(wallType: Int): FaceMainFragment {
            val args = Bundle()
            args.putInt(WALL_TYPE_KEY, wallType)

            val fragment = FaceMainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Request code that the album is started with and that onActivityResult matches.
     */
    private val REQUEST_CODE_PICK = 1234


}
