/*
 * Shows a two-column, paged grid of used items of one type, loaded through PicRepo.getUsedPic, and
 * opens a detail screen for whichever item is tapped. Every resume, swipe refresh and load-more
 * goes through loadData, which hands the response to handleUsedPicsResult or handleUsedPicsError.
 * Those two handlers share the page counter with fetchUsedPics and decide whether the adapter's
 * load-more module completes, ends or fails. The inner adapter binds each cell and toggles likes
 * locally while sending collect requests. All subscriptions are registered with the fragment
 * through addDisposable.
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
import app.databinding.FragmentBoughtListBinding as UsedListBinding
import app.tracking.isContextAlive
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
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
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GL
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC_TEMPLATE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PUZZLE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.avatar.AvatarDIYDetailActivity
import com.welsatec.sweetfun.ui.main.bz.DynamicDetailActivity
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.ui.main.charge.ChargePicDetailActivity
import com.welsatec.sweetfun.ui.main.charge.ChargeVideoDetailActivity
import com.welsatec.sweetfun.ui.main.gl.GLDetailActivity
import com.welsatec.sweetfun.ui.main.template.PuzzleDetailActivity
import com.welsatec.sweetfun.ui.main.template.TemplateDetailActivity
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.utils.formatCount
import com.welsatec.sweetfun.widget.IconFontTextView
import com.welsatec.sweetfun.widget.view.EmptyView
import com.welsatec.sweetfun.widget.view.LoadingView
import app.ui.loadDrawable
import app.ui.visible
import app.ui.gone
import com.chad.library.adapter.base.module.LoadMoreModule
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import decoration.ItemSpacingDecoration

class UsedPicListFragment : BaseFragment() {
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    private var adapter: UsedPicAdapter? = null
    private lateinit var binding: UsedListBinding
    private val tag = "UsedListFragment"
    /**
     * Next page to request, 1-based; it is reset to 1 on refresh and advanced only after a
     * successful response with a non-null list.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Content type sent to getUsedPic; it is read from the "type" argument in onViewCreated.
     */
    private var type = 2

    companion object Factory {
        /**
         * Use this instead of the constructor so that the type survives fragment re-creation in
         * the arguments bundle.
         */
        fun newInstance(type: Int): UsedPicListFragment {
            val args = Bundle()
            val fragment = UsedPicListFragment()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UsedListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen reloads from page 1, so items used elsewhere appear; onResume
        // follows onViewCreated, so binding and adapter already exist.
        loadData(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt yields 0 for a missing key, so the fallback 2 applies only when no
        // arguments bundle was set at all.
        type = arguments?.getInt("type") ?: 2
        loadingView = LoadingView(mContext)
        emptyView = EmptyView(mContext).apply {
            setErrorText("还没有使用过的壁纸")
        }
        binding.refreshLayout.setColorSchemeColors(Color.parseColor("#48E0CE"))
        binding.refreshLayout.setOnRefreshListener { onSwipeRefresh() }
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        adapter = UsedPicAdapter(R.layout.item_video_list).apply {
            setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)
            }
        }
        // The loading view is the first placeholder while the list is empty; the result handlers
        // later swap in emptyView.
        loadingView?.let { adapter?.setEmptyView(it) }
        adapter?.loadMoreModule?.setOnLoadMoreListener { onLoadMore() }
        adapter?.loadMoreModule?.run {
            isAutoLoadMore = true
            // Load-more is not triggered when the first page does not fill the screen; ending or
            // completing is left to handleUsedPicsResult.
            isEnableLoadMoreIfNotFullPage = false
        }
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(8f))
        binding.recyclerView.adapter = adapter
    }

    /**
     * 加载数据
     */
    private fun loadData(isRefresh: Boolean) {
        // Without a network no request is made; the spinner is stopped here, and a load-more is
        // marked failed so the footer offers a retry.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            fetchUsedPics(isRefresh)
        } else {
            toast("网络异常，请检查设置后重试")
            binding.refreshLayout.isRefreshing = false
            if (!isRefresh) {
                adapter?.loadMoreModule?.loadMoreFail()
            }
        }
    }

    /**
     * 拉取使用过的图片
     */
    private fun fetchUsedPics(isRefresh: Boolean) {
        // Only a refresh rewinds the counter; a load-more asks for the page left by the last
        // success.
        if (isRefresh) {
            page = 1
        }
        val disposable = PicRepo.getUsedPic(type, page, pageSize)
            .subscribe(
                { result ->
                    handleUsedPicsResult(isRefresh, result)
                },
                { error ->
                    handleUsedPicsError(error)
                }
            )
        addDisposable(disposable)
    }

    private fun handleUsedPicsResult(isRefresh: Boolean, result: SourceListBean?) {
        // Whatever the outcome, the pull-to-refresh spinner is stopped first.
        binding.refreshLayout.isRefreshing = false
        if (result != null && result.errorCode == 0) {
            val list = result.result
            if (list != null) {
                val size = list.size
                if (isRefresh) {
                    // An empty first page installs emptyView so that the cleared list shows it
                    // instead of the loading view.
                    if (size == 0) {
                        emptyView?.let { adapter?.setEmptyView(it) }
                    }
                    // Clearing before setting replaces the whole list on refresh rather than
                    // merging with stale rows.
                    adapter?.setList(null)
                    adapter?.setList(list)
                } else if(size > 0){
                    adapter?.addData(list)
                }
                // The page advances even for an empty load-more page, so the next request moves
                // on.
                page++

                if (page <= result.totalPages && size >= pageSize) {
                    adapter?.loadMoreModule?.loadMoreComplete()
                } else {
                    adapter?.loadMoreModule?.loadMoreEnd(false)
                }
                // Load-more is re-enabled after each successful page, including after loadMoreEnd.
                adapter?.loadMoreModule?.isEnableLoadMore = true
            } else {
                // A null list on a later page leaves the list and load-more state as they are;
                // only the first page clears the rows and shows emptyView.
                if (emptyView == null || page > 1) return
                adapter?.setList(null)
                adapter?.setEmptyView(emptyView!!)
                adapter?.loadMoreModule?.loadMoreEnd(false)
            }
        } else if (page == 1) {
            emptyView?.let { adapter?.setEmptyView(it) }
            adapter?.loadMoreModule?.loadMoreEnd(false)
        } else {
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    /**
     * An error ends the refresh indicator, marks load-more as failed and, on the first page,
     * replaces the loading view. Page is not advanced, so the next load-more asks
     * for the same page again.
     */
    private fun handleUsedPicsError(error: Throwable) {
        binding.refreshLayout.isRefreshing = false
        if (page == 1) {
            emptyView?.let { adapter?.setEmptyView(it) }
        }
        adapter?.loadMoreModule?.loadMoreFail()
    }

    private fun onSwipeRefresh() {
        loadData(true)
    }

    private fun onLoadMore() {
        loadData(false)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The element is cast as nullable, so the whole branch is skipped when the row holds null.
        val wallpaperResult = adapter.data.get(position) as SourceListResult?
        if (wallpaperResult != null) {
            // Most detail screens get this category alongside the item under the "category" and
            // "result" extras.
            val categoryData = CategoryData(wallpaperResult.cateId, wallpaperResult.wallType, wallpaperResult.category)
            when (wallpaperResult.wallType) {
                // These types all share the static picture detail screen.
                WALL_TYPE_PIC, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_AVATAR, WALL_TYPE_CALL_SHOW, WALL_TYPE_CALL_SHOW_QQ, WALL_TYPE_GLOBAL_FACE -> {
                    val intent = Intent(view.context, PicDetailActivity::class.java)
                    intent.putExtra("category", categoryData)
                    intent.putExtra("result", wallpaperResult)
                    startActivity(intent)
                }
                WALL_TYPE_DYNAMIC -> {
                    val intent = Intent(mContext, DynamicDetailActivity::class.java)
                    intent.putExtra("result", wallpaperResult)
                    intent.putExtra("category", categoryData)
                    startActivity(intent)
                }
                // For type 3 the picture screen opens when oriImage is non-empty, otherwise the
                // video screen when videoUrl is non-empty.
                WALL_TYPE_CHARGE -> {
                    if (!wallpaperResult.oriImage.isNullOrEmpty()) {
                        val intent = Intent(view.context, ChargePicDetailActivity::class.java)
                        intent.putExtra("category", categoryData)
                        intent.putExtra("result", wallpaperResult)
                        startActivity(intent)
                    } else if (!wallpaperResult.videoUrl.isNullOrEmpty()) {
                        val intent = Intent(view.context, ChargeVideoDetailActivity::class.java)
                        intent.putExtra("category", categoryData)
                        intent.putExtra("result", wallpaperResult)
                        startActivity(intent)
                    }
                }
                WALL_TYPE_PIC_TEMPLATE -> {
                    val intent = Intent(mContext, TemplateDetailActivity::class.java)
                    intent.putExtra("result", wallpaperResult)
                    intent.putExtra("category", categoryData)
                    startActivity(intent)
                }
                WALL_TYPE_PUZZLE -> {
                    val intent = Intent(mContext, PuzzleDetailActivity::class.java)
                    intent.putExtra("result", wallpaperResult)
                    intent.putExtra("category", categoryData)
                    startActivity(intent)
                }

                WALL_TYPE_AVATAR_DIY -> {
                    // AvatarDIY
                    val intent = Intent(mContext, AvatarDIYDetailActivity::class.java)
                    intent.putExtra("result", wallpaperResult)
                    intent.putExtra("category", categoryData)
                    startActivity(intent)
                }

                // This screen gets only the item, under the "data" key, and no category. Types not
                // listed in this when open nothing.
                WALL_TYPE_GL -> {
                    startActivity(
                        Intent(mContext, GLDetailActivity::class.java)
                            .putExtra("data", wallpaperResult)
                    )
                }
            }
        }
    }

    inner class UsedPicAdapter(layoutResId: Int) : BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId),
        LoadMoreModule {
        /**
         * Every visibility is set on both branches because holders are recycled and would
         * otherwise keep the state of an earlier item.
         */
        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val bg = holder.getView<ImageView>(R.id.bg)
            val picImg = holder.getView<ImageView>(R.id.pic_img)
            val tvUsedCount = holder.getView<TextView>(R.id.tv_used_count)
            val rlLike = holder.getView<RelativeLayout>(R.id.rlLike)
            val ivLike = holder.getView<IconFontTextView>(R.id.ivLike)
            val animationView = holder.getView<LottieAnimationView>(R.id.animationView)
            val picVip = holder.getView<ImageView>(R.id.pic_vip)
            val tvBought = holder.getView<TextView>(R.id.tv_bought)
            val iv_video_logo = holder.getView<ImageView>(R.id.iv_video_logo)
            val icXf = holder.getView<ImageView>(R.id.icXf)

            // The background drawable is shown only for the global face type.
            if (item.wallType == WALL_TYPE_GLOBAL_FACE) {
                loadDrawable(bg, R.drawable.bg_global_face)
                bg.visible()
            }else{
                bg.gone()
            }

            picImg.visibility = View.VISIBLE
            tvUsedCount.visibility = View.VISIBLE
            rlLike.visibility = View.VISIBLE
            // The video badge is hidden only for the plain picture type and shown for every other
            // type.
            if (item.wallType == WALL_TYPE_PIC){
                iv_video_logo.visibility = View.GONE
            }else{
                iv_video_logo.visibility = View.VISIBLE
            }

            // Glide is called only while the item view's context is still alive.
            if (isContextAlive(holder.itemView.context)) {
                when (item.wallType) {
                    // Avatar items load oriImage and GL items load picBigUrl; all others load
                    // thumbUrl resized to 486 by 810. The corner radius is 10 times the system
                    // display density in pixels, so 30 pixels at density 3.
                    WALL_TYPE_AVATAR, WALL_TYPE_AVATAR_DIY -> {
                        Glide.with(holder.itemView.context).load(item.oriImage)
                            .placeholder(R.drawable.ic_pic_list_default)
                            .error(R.drawable.ic_pic_list_default).transform(
                                MultiTransformation(
                                    CenterCrop(), RoundedCorners(
                                        (Resources.getSystem().displayMetrics.density * 10).toInt()
                                    )
                                )
                            ).into(picImg)
                    }
                    WALL_TYPE_GL -> {
                        Glide.with(holder.itemView.context).load(item.picBigUrl)
                            .placeholder(R.drawable.ic_pic_list_default)
                            .error(R.drawable.ic_pic_list_default).transform(
                                MultiTransformation(
                                    CenterCrop(), RoundedCorners(
                                        (Resources.getSystem().displayMetrics.density * 10).toInt()
                                    )
                                )
                            ).into(picImg)
                    }
                    else -> {
                        Glide.with(holder.itemView.context).load(item.thumbUrl)
                            .placeholder(R.drawable.ic_pic_list_default)
                            .error(R.drawable.ic_pic_list_default)
                            .override(486, 810)
                            .transform(
                                MultiTransformation(
                                    CenterCrop(), RoundedCorners(
                                        (Resources.getSystem().displayMetrics.density * 10).toInt()
                                    )
                                )
                            )
                            .into(picImg)
                    }
                }
            }

            // 喜欢
            if (item.isCollect) {
                // The like state comes from isCollect alone; the red tint and the Lottie view mark
                // a liked item.
                animationView.visibility = View.VISIBLE
                ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
            } else {
                animationView.visibility = View.INVISIBLE
                ivLike.setTextColor(resources.getColor(R.color.white))
            }
            // The label is built from useNum; the collectNum changed in onLikeClicked is not shown
            // here.
            tvUsedCount.text = formatCount(item.useNum) + "人喜欢"
            // The listener gets this row's views, so a tap updates the visible cell without a
            // rebind.
            rlLike.setOnClickListener { onLikeClicked(item, animationView, ivLike, rlLike, it) }

            // VIP
            picVip.visibility = if (item.useAccess != 1 && isGeneralSwitchOn()) View.VISIBLE
            else View.GONE

            // 已购
            tvBought.visibility = if (item.haveBuyWall && isGeneralSwitchOn()) View.VISIBLE else View.GONE

            // icXf 3 = paperSource
            icXf.visibility = if (item.paperSource==3) View.VISIBLE else View.GONE
        }

        /**
         * Flips the item's like state in place and updates the cell at once, without waiting for
         * the server. The request goes out only when the item has an id, but the cell still
         * changes when it has none. The cateId!! throws if the item has an id but no category id.
         */
        private fun onLikeClicked(
            item: SourceListResult,
            likeAnimationView: LottieAnimationView,
            ivLike: IconFontTextView,
            likeLayout: RelativeLayout,
            v: View
        ) {
            if (item.isCollect) {
                item.id?.let { id ->
                    item.collectNum -= 1
                    // The false flag asks the server to remove the collect.
                    requestCollect(item.wallType, id, item.cateId!!, false)
                }
                likeAnimationView.visibility = View.INVISIBLE
                ivLike.setTextColor(resources.getColor(R.color.white))
            } else {
                item.id?.let { id ->
                    item.collectNum += 1
                    requestCollect(item.wallType, id, item.cateId!!, true)
                }
                likeAnimationView.visibility = View.VISIBLE
                // Old listeners are removed first so that each tap leaves one listener on this
                // reused view.
                likeAnimationView.removeAllAnimatorListeners()
                likeAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        likeLayout.isClickable = true
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }
                })
                likeAnimationView.playAnimation()
                // The row cannot be clicked while the animation plays, and the listener above
                // restores it on end, so a second tap can't overlap a running like.
                likeLayout.isClickable = false
                ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
            }
            // The flag flips after the request is sent, so the request carries the new state and
            // the next tap goes down the other branch.
            item.isCollect = !item.isCollect
        }

        /**
         * The subscription is registered with the outer fragment, not the adapter, through
         * addDisposable. Success and failure go only to the toast and the log, so a failed request
         * leaves the local like state as toggled.
         */
        private fun requestCollect(wallType: Int, id: String, cateId: String, isCollect: Boolean) {
            val disposable = PicRepo.collectPic(wallType, id, cateId, isCollect)
                .subscribe(
                    {
                        showCollectResult(isCollect, it)
                    },
                    {
                        logCollectError(it)
                    }
                )
            this@UsedPicListFragment.addDisposable(disposable)
        }

        private fun showCollectResult(isCollect: Boolean, result: BaseBean?) {
            // A null result or a non-zero errorCode shows nothing; the toast text depends on the
            // requested state, not on the server's reply.
            if (result?.errorCode == 0) {
                if (isCollect) {
                    toast("收藏成功")
                } else {
                    toast("取消收藏")
                }
            }
        }

        private fun logCollectError(error: Throwable) {
            // Failures are only logged under the fragment's tag; nothing is shown to the user and
            // nothing is rolled back.
            Log.d(tag, "收藏 取消收藏失败: " + error.message)
        }
    }
}
