/*
 * Shows the user's bought items as a paged two-column grid, fetched with PicRepo.getBoughtPic and
 * reloaded from page 1 on every resume and every pull-to-refresh. The fragment's page counter is
 * shared by refresh and load-more. load checks the network first, then loadData requests the
 * current page and either replaces or appends the adapter's data, advances page and tells the
 * load-more module whether more pages remain. Tapping a cell opens a detail activity chosen by the
 * item's wallType. The inner adapter binds the thumbnail, like state and badges, and sends like
 * toggles to the server through collect.
 */
package com.welsatec.sweetfun.ui.user

import android.animation.Animator
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import app.databinding.FragmentBoughtListBinding
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR_DIY
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW_QQ
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC_TEMPLATE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PUZZLE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import com.welsatec.sweetfun.ui.base.BaseFragment
import app.ui.gone
import app.ui.loadRoundedDrawable
import app.ui.visible
import com.welsatec.sweetfun.ui.main.avatar.AvatarDIYDetailActivity
import com.welsatec.sweetfun.ui.main.bz.DynamicDetailActivity
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.ui.main.charge.ChargePicDetailActivity
import com.welsatec.sweetfun.ui.main.charge.ChargeVideoDetailActivity
import com.welsatec.sweetfun.ui.main.template.PuzzleDetailActivity
import com.welsatec.sweetfun.ui.main.template.TemplateDetailActivity
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.utils.formatCount
import app.tracking.isContextAlive
import com.welsatec.sweetfun.widget.IconFontTextView
import com.welsatec.sweetfun.widget.view.EmptyView
import com.welsatec.sweetfun.widget.view.LoadingView
import java.io.Serializable
import yuluyao.frog.Divider

/**
 * The views, adapter and listeners are built in onViewCreated, so onResume's load always finds
 * them set up.
 */
class BoughtListFragment : BaseFragment() {
    private lateinit var binding: FragmentBoughtListBinding
    private val TAG = "BoughtListFragment"
    private var usedAdapter: UsedAdapter? = null
    /**
     * The 1-based page number of the next request. Refresh resets it to 1, and each reply with a
     * non-null result list adds one; failed requests leave it as it is, so a retried load-more
     * asks for the same page again.
     */
    private var page = 1
    /**
     * Sent to the server as the page size. A reply with fewer items than this ends load-more even
     * when totalPages would allow more.
     */
    private val PAGE_SIZE = 10
    /**
     * Shown as the adapter's empty view while the first request is pending. It is replaced by
     * emptyView when nothing comes back.
     */
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    /**
     * Set from the "type" argument in onViewCreated, falling back to 2.
     */
    private var type = 2
    companion object {
        /**
         * Stores type under the "type" key, which onViewCreated reads back. A fragment built with
         * the plain constructor keeps the default of 2.
         */
        fun newInstance(type: Int): BoughtListFragment {
            val args = Bundle()
            val fragment = BoughtListFragment()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = FragmentBoughtListBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fallback to 2 only applies when there are no arguments at all. If arguments exist
        // but lack "type", Bundle.getInt returns 0.
        type = arguments?.getInt("type") ?: 2

        loadingView = LoadingView(mContext)
        emptyView = EmptyView(mContext).apply { setErrorText("还没有购买过的壁纸") }

        binding.swipeLayout.setColorSchemeColors(Color.parseColor("#48E0CE"))
        binding.swipeLayout.setOnRefreshListener {
            load(true)
        }

        // Two columns per row, with each cell's look coming from item_video_list.
        binding.usedRv.layoutManager = GridLayoutManager(mContext, 2)
        usedAdapter = UsedAdapter(R.layout.item_video_list).apply {
            // A wallType that matches no branch opens nothing. The WALL_TYPE_CHARGE branch can
            // also open nothing, when the item has neither oriImage nor videoUrl.
            setOnItemClickListener { adapter, view, position ->
                val result = adapter.data[position] as SourceListResult?

                result?.let {
                    // Built from the tapped item. Every branch passes it under "category" and the
                    // item itself under "result", both as Serializable extras.
                    val category = CategoryData(it.cateId, it.wallType, it.category)
                    when(it.wallType){
                       // All of these still-image and face types share one detail screen,
                       // PicDetailActivity.
                       WALL_TYPE_PIC,WALL_TYPE_WECHAT_FACE,WALL_TYPE_QQ_FACE,WALL_TYPE_AVATAR,WALL_TYPE_CALL_SHOW,WALL_TYPE_CALL_SHOW_QQ, WALL_TYPE_GLOBAL_FACE -> {
                            val intent = Intent(view.context, PicDetailActivity::class.java)
                            intent.putExtra("category", category as Serializable)
                            intent.putExtra("result", result as Serializable)
                            startActivity(intent)
                        }
                       WALL_TYPE_DYNAMIC -> {
                            val intent = Intent(mContext, DynamicDetailActivity::class.java)
                            intent.putExtra("result", result as Serializable)
                            intent.putExtra("category", category as Serializable)
                            startActivity(intent)
                        }
                       // A paid item opens the picture screen when oriImage is set, otherwise the
                       // video screen when videoUrl is set; with neither set, nothing opens.
                       WALL_TYPE_CHARGE -> {
                           if (!it.oriImage.isNullOrEmpty()){
                               val intent = Intent(view.context, ChargePicDetailActivity::class.java)
                               intent.putExtra("category", category as Serializable)
                               intent.putExtra("result", result as Serializable)
                               startActivity(intent)
                           } else if (!it.videoUrl.isNullOrEmpty()){
                               val intent = Intent(view.context, ChargeVideoDetailActivity::class.java)
                               intent.putExtra("category", category as Serializable)
                               intent.putExtra("result", result as Serializable)
                               startActivity(intent)
                           }
                        }
                       //9 可爱模板
                       WALL_TYPE_PIC_TEMPLATE -> {
                           val intent = Intent(mContext, TemplateDetailActivity::class.java)
                           intent.putExtra("result", result as Serializable)
                           intent.putExtra("category", category as Serializable)
                           startActivity(intent)
                       }
                       //11 拼图
                       WALL_TYPE_PUZZLE ->{
                           val intent = Intent(mContext, PuzzleDetailActivity::class.java)
                           intent.putExtra("result", result as Serializable)
                           intent.putExtra("category", category as Serializable)
                           startActivity(intent)
                       }
                       //12 头像DIY
                       WALL_TYPE_AVATAR_DIY ->{
                           val intent = Intent(mContext, AvatarDIYDetailActivity::class.java)
                           intent.putExtra("result", result as Serializable)
                           intent.putExtra("category", category as Serializable)
                           startActivity(intent)
                       }
                    }
                }
            }
        }
        // Until the first reply arrives, the empty grid shows the loading view instead of a blank
        // area.
        loadingView?.let { usedAdapter?.setEmptyView(it) }
        // Load-more starts by itself when the list is scrolled near its end. It does not start
        // when the first page is too short to fill the screen.
        usedAdapter?.loadMoreModule?.setOnLoadMoreListener { load(false) }
        usedAdapter?.loadMoreModule?.isAutoLoadMore = true
        usedAdapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        // Spacing between grid cells.
        binding.usedRv.addItemDecoration(Divider(8f))
        binding.usedRv.adapter = usedAdapter

    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a detail screen reloads page 1 and shows
        // changed like or bought states.
        load(true)
    }

    private fun load(isRefresh: Boolean){
        // When offline, the refresh spinner stops. Only a load-more call is marked failed, so its
        // footer can retry, and page is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            binding.swipeLayout.isRefreshing = false
            if (!isRefresh) usedAdapter?.loadMoreModule?.loadMoreFail()
            return
        }
        loadData(isRefresh)
    }


    private fun loadData(isRefresh: Boolean){
        // Refresh starts again from page 1. Load-more uses whatever page the last successful reply
        // left behind.
        if (isRefresh) {
            page = 1
        }
        addDisposable(
            PicRepo.getBoughtPic(
                page, PAGE_SIZE
            )
                .subscribe(
                    { data: SourceListBean? ->

                        binding.swipeLayout.isRefreshing = false
                        // A reply counts as successful only when it is non-null and its errorCode
                        // is 0. Anything else falls to the page-1 or load-more failure handling
                        // below.
                        if (data != null && data.errorCode == 0) {
                            val result = data.result
                            if (result != null) {
                                val sizeResult = result.size
                                if (isRefresh) {
                                    // Clearing first and then setting the new list replaces
                                    // everything shown, instead of merging it with earlier pages.
                                    usedAdapter?.setList(null)
                                    usedAdapter?.setList(result)
                                    // An empty first page swaps the loading view for emptyView
                                    // with its "nothing bought" text.
                                    if (sizeResult == 0) {
                                        emptyView?.let { usedAdapter?.setEmptyView(it) }
                                    }
                                } else {
                                    if (sizeResult > 0) {
                                        usedAdapter?.addData(result)
                                    }
                                }

                                // Worked example: a refresh returns 10 items and totalPages 3, so
                                // page becomes 2; since 2 <= 3 and 10 >= 10, load-more stays open.
                                // A later reply with 4 items fails the size check and ends paging.
                                page++
                                if (page <= data.totalPages && sizeResult >= PAGE_SIZE) {
                                    usedAdapter?.loadMoreModule?.loadMoreComplete()
                                } else {
                                    // Called when the server has no more pages or returned a short
                                    // page, so the footer stops asking for more.
                                    usedAdapter?.loadMoreModule?.loadMoreEnd(false)
                                }
                                // Turned back on after every successful reply, so a refresh
                                // restores paging even after an earlier end.
                                usedAdapter?.loadMoreModule?.isEnableLoadMore = true
                            } else {
                                // A success code with a null list is treated like an empty reply
                                // on page 1 and like a failure on later pages. This depends on
                                // emptyView, which onViewCreated always sets before any load.
                                emptyView?.let {
                                    if (page == 1) {
                                        usedAdapter?.setList(null)
                                        usedAdapter?.setEmptyView(it)
                                        usedAdapter?.loadMoreModule?.loadMoreEnd(false)
                                    } else {
                                        usedAdapter?.loadMoreModule?.loadMoreFail()
                                    }
                                }
                            }
                        } else {
                            // Here page is still the value used for the request, because it is
                            // only advanced on success.
                            if (page == 1) {
                                emptyView?.let { usedAdapter?.setEmptyView(it) }
                                usedAdapter?.loadMoreModule?.loadMoreEnd(false)
                            } else {
                                usedAdapter?.loadMoreModule?.loadMoreFail()
                            }
                        }
                    },
                    { throwable: Throwable ->
                        binding.swipeLayout.isRefreshing = false
                        // On page 1 the empty view is set, but the adapter data is not cleared, so
                        // items from an earlier load can stay visible. A later page marks
                        // load-more failed so its footer offers a retry.
                        if (page == 1) {
                            emptyView?.let { usedAdapter?.setEmptyView(it) }
                        } else {
                            usedAdapter?.loadMoreModule?.loadMoreFail()
                        }
                    })
        )
    }

    /**
     * Implementing LoadMoreModule is what makes the adapter's loadMoreModule, used by the
     * fragment, available.
     */
    private inner class UsedAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId), LoadMoreModule {
        /**
         * Holders are recycled, so every view's visibility and color is set on both branches each
         * time. Otherwise state from the previous item would show through.
         */
        override fun convert(holder: BaseViewHolder, item: SourceListResult) {

            val bg = holder.getView<ImageView>(R.id.bg)
            val picImg = holder.getView<ImageView>(R.id.pic_img)
            val tvUsedCount = holder.getView<TextView>(R.id.tv_used_count)
            val rlLike = holder.getView<RelativeLayout>(R.id.rlLike)
            val ivLike = holder.getView<IconFontTextView>(R.id.ivLike)
            val animationView = holder.getView<LottieAnimationView>(R.id.animationView)
            val picVip = holder.getView<ImageView>(R.id.pic_vip)
            val ivVideoLogo = holder.getView<ImageView>(R.id.iv_video_logo)
            val icXf = holder.getView<ImageView>(R.id.icXf)


            // 全局壁纸查看 套图
            if (item.wallType == WALL_TYPE_GLOBAL_FACE){
                // Only this type gets the extra rounded background behind the picture.
                loadRoundedDrawable(bg, R.drawable.bg_global_face)
                bg.visible()
            }else{
                bg.gone()
            }

            // Reset on every bind because recycled holders may come in with any state.
            picImg.visibility = View.VISIBLE
            tvUsedCount.visibility = View.VISIBLE
            rlLike.visibility = View.VISIBLE

            //wallType 1 壁纸，2 动态壁纸，3 付费壁纸
            if (item.wallType == WALL_TYPE_PIC) {
                // Only plain pictures hide the video badge; every other wallType shows it.
                ivVideoLogo.visibility = View.GONE
            } else {
                ivVideoLogo.visibility = View.VISIBLE
            }

            // Skips the Glide request when the holder's context is no longer alive, so no image is
            // loaded for a screen that is gone.
            if (isContextAlive(holder.itemView.context)) {
                 // Avatar types load oriImage at its natural size. All other types load thumbUrl
                 // resized to 486x810. Both use a 10dp corner radius in pixels, for example 30px
                 // at density 3.0.
                 if (item.wallType ==WALL_TYPE_AVATAR || item.wallType == WALL_TYPE_AVATAR_DIY) {
                    val url = item.oriImage
                    Glide.with(holder.itemView.context)
                        .load(url)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())))
                        .into(picImg)
                } else {
                    val url = item.thumbUrl
                    Glide.with(holder.itemView.context)
                        .load(url)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 810)
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())))
                        .into(picImg)
                }
            }
            // The filled-heart animation and red color show only for collected items. Otherwise
            // the animation is hidden but keeps its space, and the icon is white.
            if (item.isCollect) {
                animationView.visibility = View.VISIBLE
                ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
            } else {
                animationView.visibility = View.INVISIBLE
                ivLike.setTextColor(resources.getColor(R.color.white))
            }
            // Shows the formatted useNum with the "people like" suffix.
            tvUsedCount.text = formatCount(item.useNum) + "人喜欢"

            //Collection
            rlLike?.setOnClickListener(View.OnClickListener {
                // The server call and the collectNum change happen only when id is non-null. The
                // icon, the animation and isCollect flip in every case.
                if(item.isCollect){
                    val id = item.id
                    if (id != null) {
                        item.collectNum = item.collectNum -1
                        collect(item.wallType, id, item.cateId!!, false)
                    }
                    animationView.visibility = View.INVISIBLE
                    ivLike.setTextColor(resources.getColor(R.color.white))
                }else{
                    val id = item.id
                    if (id != null){
                        item.collectNum = item.collectNum +1
                        collect(item.wallType, id, item.cateId!!, true)
                    }
                    animationView.visibility = View.VISIBLE
                    // Clearing earlier listeners keeps repeated taps on a recycled cell from
                    // piling up listeners on the same animation view.
                    animationView.removeAllAnimatorListeners()
                    animationView.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            rlLike.isClickable = true
                        }
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    animationView.playAnimation()
                    // Blocks further taps while the like animation plays. The onAnimationEnd
                    // listener added above makes the cell clickable again.
                    rlLike.isClickable = false
                    ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
                }
                // The item is changed in place, so the next bind of this position shows the new
                // state without a reload.
                item.isCollect = !item.isCollect
            })


            //VIP
            picVip.visibility =
                if (item.useAccess == 1 || !isGeneralSwitchOn()) View.GONE else View.VISIBLE

            // 是否已购壁纸
            if (item.haveBuyWall && isGeneralSwitchOn()) {
                // The bought badge needs both the item's haveBuyWall flag and the general switch,
                // just as the VIP badge needs the switch.
                holder.getView<TextView>(R.id.tv_bought).visibility = View.VISIBLE
            } else {
                holder.getView<TextView>(R.id.tv_bought).visibility = View.GONE
            }
            //付费壁纸
            if (item.paperSource == 3){
                // Only items whose paperSource is 3 show icXf.
                icXf.visibility = View.VISIBLE
            } else{
                icXf.visibility = View.GONE
            }

        }

        /**
         * A toast appears only when the reply has errorCode 0. Failures are only logged, and the
         * like state already changed in the cell is not rolled back.
         */
        private fun collect(wallType: Int, id: String, cateId: String, collect: Boolean) {
            addDisposable(
                PicRepo.collectPic(
                    wallType, id, cateId, collect
                ).subscribe(
                    { result: BaseBean? ->
                        if (result != null && result.errorCode == 0) {
                            if (collect) {
                                toast("收藏成功")
                            } else {
                                toast("取消收藏")
                            }
                        }
                    },
                    { throwable: Throwable ->
                        Log.d(TAG, "收藏 取消收藏失败: " + throwable.message)
                    }
                ))
        }
    }
}
