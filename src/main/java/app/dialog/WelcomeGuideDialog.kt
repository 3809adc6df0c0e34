/*
 * Full-screen, non-cancellable guide that pages horizontally through a list of wallpapers.
 * onViewCreated sets up a snapping horizontal list, then loads wallpaper ids from
 * FzPref.guideWpList. When that is empty, the ids come from a common config, whose first entry's
 * configInfo supplies them. Every network failure, error code or empty result dismisses the dialog
 * instead of leaving it blank. Each page's buttons skip, advance, or open the wallpaper's detail
 * screen, and every close in this class goes through dismissAllowingStateLoss, which also fires
 * onDismiss.
 */
package app.dialog

import android.content.Intent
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
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DialogGuideBinding as GuideBinding
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import com.bumptech.glide.request.RequestOptions
import app.tracking.isContextAlive
import jp.wasabeef.glide.transformations.BlurTransformation
import app.ui.loadRoundedUrlWithRadius
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.CommonRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.ConfigBean
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.ui.main.bz.DynamicDetailActivity
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.widget.SmoothLinearLayoutManager

class WelcomeGuideDialog : BaseDialogFragment() {

    private val TAG = "WPGuideDialog"

    /**
     * Invoked at the end of onViewCreated, right after the loading request starts, not when the
     * wallpapers arrive.
     */
    var onReady: (() -> Unit)? = null

    var onDismiss: (() -> Unit)? = null

    /**
     * Overridden so onDismiss runs after each call of this method, including the calls from the
     * error callbacks and the button handlers.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        onDismiss?.invoke()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        if (window != null) {
            // Remove the default padding
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            // Opaque fill color, so nothing behind the full-screen dialog shows through.
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ff22272F")))

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            // Hides the navigation bar in immersive mode while keeping the layout stable, so the
            // guide covers the whole screen.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        }

        // Back presses and outside touches cannot close the guide; only the buttons or a failed
        // load dismiss it.
        setCancelable(false)
    }

    private lateinit var binding: GuideBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Requested before the content is inflated and returned, since window features must be set
        // before content is added.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = GuideBinding.inflate(inflater, container, false)
        return binding.root
    }

    private var layoutManager: LinearLayoutManager? = null

    private var adapter: GuideAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A horizontal, non-reversed list; together with the PagerSnapHelper below, each swipe
        // settles on a single page.
        layoutManager = SmoothLinearLayoutManager(hostContext(), RecyclerView.HORIZONTAL, false)

        binding.recyclerView.layoutManager = layoutManager

        adapter = GuideAdapter(R.layout.item_guide)
        adapter?.setOnItemClickListener(this@WelcomeGuideDialog::onItemClick)
        // Only these three child views report clicks to onItemChildClick.
        adapter?.addChildClickViewIds(
            R.id.tv_jump,
            R.id.tv_next,
            R.id.tv_setup
        )
        adapter?.setOnItemChildClickListener(this@WelcomeGuideDialog::onItemChildClick)

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.adapter = adapter

        // A non-empty preference skips the config request entirely; otherwise the ids come from
        // the config keys below.
        val wpList = FzPref.guideWpList

        if (wpList.isNotEmpty()) {
            loadWallpapers(wpList)
        } else {
            val configDisp = CommonRepo.getCommonConfigs("146", "149")
                .subscribe(this::onConfigLoaded, this::onConfigError)
            addDisposable(configDisp)
        }

        this.onReady?.invoke()
    }

    /**
     * ids is a single string, either the preference value or a config's configInfo, passed with
     * the fixed arguments 1 and 10; the subscription is handed to addDisposable.
     */
    private fun loadWallpapers(ids: String) {
        val disp = PicRepo.getWallpaperByIds(ids, 1, 10)
            .subscribe(this::onWallpaperLoaded, this::onWallpaperError)
        addDisposable(disp)
    }

    /**
     * With three pages, tv_next on position 0 scrolls to position 1, while on position 2, the
     * last, it closes the guide; tv_jump closes the guide from any page.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.tv_jump -> {
                dismissAllowingStateLoss()
            }

            R.id.tv_next -> {
                if (position == adapter.data.size - 1) {
                    dismissAllowingStateLoss()
                } else {
                    binding.recyclerView.smoothScrollToPosition(position + 1)
                }
            }

            R.id.tv_setup -> {
                // The adapter is typed to SourceListResult, so the cast holds. Both detail screens
                // receive the same category and result extras, and wallType picks which screen
                // opens.
                val item = adapter.data[position] ?: return
                val listResult = item as SourceListResult
                val c = CategoryData(listResult.cateId, listResult.wallType, listResult.category)

                if (listResult.wallType == WALL_TYPE_PIC) {
                    val picDetail = Intent(view.context, PicDetailActivity::class.java)
                    picDetail.putExtra("category", c)
                    picDetail.putExtra("result", listResult)
                    startActivity(picDetail)
                } else {
                    val detail = Intent(view.context, DynamicDetailActivity::class.java)
                    detail.putExtra("result", listResult)
                    detail.putExtra("category", c)
                    startActivity(detail)
                }
                // The app-wide initDone flag is set only on this path, before the guide closes;
                // skip and next leave it unchanged.
                FzApp.instance.initDone = true
                dismissAllowingStateLoss()
            }
        }
    }

    private fun onWallpaperLoaded(data: SourceListBean?) {
        // A null body, non-zero errorCode, null or empty result or missing adapter all close the dialog
        // rather than leave it blank.
        if (data == null || data.errorCode != 0) {
            dismissAllowingStateLoss()
        } else {
            val list = data.result
            if (list.isNullOrEmpty() || adapter == null) {
                dismissAllowingStateLoss()
            } else {
                // Clears the current pages before setting the new list.
                adapter?.setList(null)
                adapter?.setList(list)
            }
        }
    }

    private fun onWallpaperError(e: Throwable) {
        dismissAllowingStateLoss()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    /**
     * Only the first config entry is read, and its configInfo becomes the id string for
     * loadWallpapers. A null body, an error code, a null list or a null configInfo all close the
     * dialog.
     */
    private fun onConfigLoaded(data: ConfigBean?) {
        if (data == null || data.errorCode != 0) {
            dismissAllowingStateLoss()
        } else {
            val list = data.result
            if (list == null) {
                dismissAllowingStateLoss()
            } else {
                val config = list[0].configInfo
                if (config != null) {
                    loadWallpapers(config)
                } else {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun onConfigError(e: Throwable) {
        dismissAllowingStateLoss()
    }

    inner class GuideAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId) {

        /**
         * Picture items load detailUrl and other types load coverUrl. The same URL feeds a
         * blurred, placeholder-backed background and a rounded foreground with radius 20. A null
         * URL, or a context that isContextAlive rejects, skips image loading for that page.
         */
        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val img = holder.getView<ImageView>(R.id.img_center)
            val blur = holder.getView<ImageView>(R.id.img_blur_bg)
            val tvNext = holder.getView<TextView>(R.id.tv_next)
            val tvSkip = holder.getView<TextView>(R.id.tv_jump)

            if (isContextAlive(holder.itemView.context)) {
                if (item.wallType == WALL_TYPE_PIC) {
                    item.detailUrl?.let {

                        Glide.with(holder.itemView.context)
                            .load(it)
                            .placeholder(R.drawable.pic_list_default_corner)
                            .error(R.drawable.pic_list_default_corner)
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(10, 10)))
                            .into(blur)

                        loadRoundedUrlWithRadius(img, it, 20)
                    }
                } else {
                    item.coverUrl?.let {
                        Glide.with(holder.itemView.context)
                            .load(it)
                            .placeholder(R.drawable.pic_list_default_corner)
                            .error(R.drawable.pic_list_default_corner)
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(10, 10)))
                            .into(blur)

                        loadRoundedUrlWithRadius(img, it, 20)
                    }
                }
            }

            // Checks for the last page against the adapter's data: with three items, position 2
            // gets the home label and hides skip. INVISIBLE keeps the skip button's space, so the
            // layout does not shift.
            if (holder.adapterPosition == data.size - 1) {
                tvNext.text = "进入首页"
                tvSkip.visibility = View.INVISIBLE
            } else {
                tvNext.text = "下一个"
                tvSkip.visibility = View.VISIBLE
            }

        }
    }
}
