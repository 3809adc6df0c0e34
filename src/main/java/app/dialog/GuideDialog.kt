/*
 * Shows a full-screen wallpaper guide that pages horizontally, one item per page, and cannot be
 * closed with back or an outside touch. Wallpaper ids come from the stored FzPref.guideWpList
 * string, or, if that is empty, from a config request whose first entry's configInfo is used as
 * the id string. The wallpapers are then fetched by id and shown by GuideAdapter. Any request
 * error, non-zero errorCode or empty result closes the dialog. Each close in this class goes
 * through dismissAllowingStateLoss, which also runs dismissAction. The item buttons advance a
 * page, skip the guide, or open a detail screen for the chosen wallpaper.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import app.tracking.isContextAlive
import app.ui.binding.DialogGuideBinding
import app.ui.loadRoundedUrlWithRadius
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.FzApp
import com.welsatec.fz.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.CommonRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.ConfigBean
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.widget.SmoothLinearLayoutManager
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import com.welsatec.sweetfun.ui.main.bz.DynamicDetailActivity
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import android.content.Intent

class GuideDialog : BaseDialogFragment() {
    /**
     * Runs after every dismissAllowingStateLoss call, including the ones made when loading fails.
     */
    var dismissAction: (() -> Unit)? = null
    /**
     * Runs at the end of onViewCreated, after the load request has been subscribed.
     */
    var createdAction: (() -> Unit)? = null
    private lateinit var binding: DialogGuideBinding
    private var adapter: GuideAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dismissAction?.invoke()
    }

    /**
     * Styles the dialog window once it exists: no decor padding, full width and height, an opaque
     * colored background, no dim and an immersive layout with the navigation bar hidden.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            it.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ff22272F")))
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The window fills the screen, so dimming the content behind it would have no visible
            // use.
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        }
        // Back and outside touches are ignored, so the guide closes only through its buttons or a
        // failed load.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Android only accepts window features before any content is added, so this call must come
        // before the view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogGuideBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Horizontal list of guide pages that scrolls left to right.
        layoutManager = SmoothLinearLayoutManager(
            hostContext(), LinearLayoutManager.HORIZONTAL, false
        )
        binding.recyclerView.layoutManager = layoutManager
        adapter = GuideAdapter(R.layout.item_guide)
        adapter?.setOnItemClickListener(::onItemClick)
        // Only these three ids are passed to onItemChildClick.
        adapter?.addChildClickViewIds(
            R.id.tv_jump,
            R.id.tv_next,
            R.id.tv_setup
        )
        adapter?.setOnItemChildClickListener(::onItemChildClick)
        // Snaps each scroll or fling to one whole item, which makes the list act as a pager.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.adapter = adapter
        //从本地读取
        val wpIds = FzPref.guideWpList
        // Stored ids skip the config request and go straight to the wallpaper fetch.
        if (wpIds.isNotEmpty()) {
            loadWallpapers(wpIds)
        } else {
            // Both keys are passed as given; the result is handled by onConfigLoaded, and an error
            // closes the guide.
            val subscribe = CommonRepo.getCommonConfigs("146", "149")
                .subscribe(::onConfigLoaded, ::onConfigError)
            addDisposable(subscribe)
        }
        createdAction?.invoke()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        // Clicks are handled per child view.
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.tv_next -> {
                // On the last page this button closes the guide; otherwise it scrolls one page on.
                // For example, with 3 items, position 2 closes the guide and position 0 scrolls to
                // 1.
                val size = adapter.data.size
                if (position == size - 1) {
                    dismissAllowingStateLoss()
                    return
                }
                binding.recyclerView.smoothScrollToPosition(position + 1)
            }
            R.id.tv_jump -> dismissAllowingStateLoss()
            R.id.tv_setup -> {
                // Data items are SourceListResult objects, so the cast matches the adapter's item
                // type.
                adapter.data[position]?.let {
                    val item = it as SourceListResult
                    val category = CategoryData(item.cateId, item.wallType, item.category)
                    // Picture wallpapers open PicDetailActivity and all other types open
                    // DynamicDetailActivity; both get the item and a CategoryData built from it.
                    if (item.wallType == WALL_TYPE_PIC) {
                        //图片
                        val picIntent = Intent(view.context, PicDetailActivity::class.java)
                        picIntent.putExtra("category", category)
                        picIntent.putExtra("result", item)
                        startActivity(picIntent)
                    } else {
                        //视频
                        val dyIntent = Intent(view.context, DynamicDetailActivity::class.java)
                        dyIntent.putExtra("result", item)
                        dyIntent.putExtra("category", category)
                        startActivity(dyIntent)
                    }
                    // initDone is set before dismissing, so it is already true when dismissAction
                    // runs.
                    FzApp.instance.initDone = true
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun loadWallpapers(wpIds: String) {
        val subscribe = PicRepo.getWallpaperByIds(wpIds, 1, 10)
            .subscribe(::onWallpapersLoaded, ::onWallpapersError)
        addDisposable(subscribe)
    }

    private fun onWallpapersError(e: Throwable?) {
        dismissAllowingStateLoss()
    }

    /**
     * A null bean, a non-zero errorCode or a null or empty result list closes the guide.
     */
    private fun onWallpapersLoaded(bean: SourceListBean?) {
        if (bean != null && bean.errorCode == 0) {
            val wpList = bean.result
            if (wpList != null && wpList.isNotEmpty()) {
                adapter?.setList(null)
                // setList returns Unit, so the elvis branch runs only when the adapter is null.
                adapter?.setList(wpList) ?: dismissAllowingStateLoss()
            } else {
                dismissAllowingStateLoss()
            }
        } else {
            dismissAllowingStateLoss()
        }
    }


    private fun onConfigLoaded(bean: ConfigBean?) {
        if (bean != null && bean.errorCode == 0) {
            val result = bean.result
            if (result != null) {
                // Only the first config entry is read, and its configInfo string is used as the
                // wallpaper id list.
                val configInfo = result[0].configInfo
                if (configInfo != null) {
                    loadWallpapers(configInfo)
                } else {
                    dismissAllowingStateLoss()
                }
            } else {
                dismissAllowingStateLoss()
            }
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun onConfigError(e: Throwable?) {
        dismissAllowingStateLoss()
    }

    /**
     * Binds each SourceListResult to one guide page: a blurred full background, a rounded center
     * image, and buttons whose labels depend on the item's position.
     */
    inner class GuideAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId) {

        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val imageCenter = holder.getView<ImageView>(R.id.img_center)
            val imgBlur = holder.getView<ImageView>(R.id.img_blur_bg)
            val tvConfirm = holder.getView<TextView>(R.id.tv_next)
            val tvSetup = holder.getView<TextView>(R.id.tv_jump)
            // Images load only while the context is alive. The button labels below are still set
            // when it is not.
            if (isContextAlive(holder.itemView.context)) {
                // Picture items use detailUrl and other types use coverUrl. The same URL feeds
                // both the blurred background and the center image, which has corner radius 20.
                if (item.wallType == WALL_TYPE_PIC) {
                    item.detailUrl?.let {
                        Glide.with(holder.itemView.context)
                            .load(it)
                            .placeholder(R.drawable.pic_list_default_corner)
                            .error(R.drawable.pic_list_default_corner)
                            .apply(
                                RequestOptions.bitmapTransform(
                                    BlurTransformation(
                                        10,
                                        10
                                    )
                                )
                            ).into(imgBlur)
                        loadRoundedUrlWithRadius(imageCenter, it, 20)
                    }
                } else {
                    item.coverUrl?.let {
                        Glide.with(holder.itemView.context)
                            .load(it)
                            .placeholder(R.drawable.pic_list_default_corner)
                            .error(R.drawable.pic_list_default_corner)
                            .apply(
                                RequestOptions.bitmapTransform(
                                    BlurTransformation(
                                        10,
                                        10
                                    )
                                )
                            ).into(imgBlur)
                        loadRoundedUrlWithRadius(imageCenter, it, 20)
                    }
                }
            }
            // The last page shows the enter-home label and hides tv_jump. INVISIBLE keeps its
            // space, so the layout does not shift. With 3 items, only position 2 takes this
            // branch.
            if (holder.adapterPosition == this.data.size - 1) {
                tvConfirm.text = "进入首页"
                tvSetup.visibility = View.INVISIBLE
            } else {
                tvConfirm.text = "下一个"
                tvSetup.visibility = View.VISIBLE
            }
        }
    }
}
