/*
 * Shows a two-column, paged grid of the user's collected wallpapers of one type, fetched through
 * PicRepo, and opens a detail screen for a tapped item according to its wall type. onViewCreated
 * reads the type argument and builds the adapter with a loading placeholder and a load-more hook.
 * onResume and pull-to-refresh call load(true), the adapter's load-more calls load(false), and
 * both go through a network check into loadData. loadData shares the page counter with the
 * adapter's footer state: it replaces or appends rows, advances page and decides whether more
 * pages remain. The inner adapter binds each row and lets its like area toggle collection;
 * un-collecting reloads the list from the first page.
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
import app.databinding.FragmentBoughtListBinding as FragmentCollectionListBinding
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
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
import yuluyao.frog.Divider

class CollectionListFragment : BaseFragment() {
    private lateinit var binding: FragmentCollectionListBinding
    private var collectionAdapter: CollectionAdapter? = null
    private var emptyView: EmptyView? = null
    private var loadingView: LoadingView? = null
    private val TAG = "CollectionListFragment"
    /**
     * Next page to request. A refresh resets it to 1, and each successful response with a non-null
     * result increments it, so after page 1 loads it holds 2.
     */
    private var page = 1
    /**
     * Rows asked for per request; a page that returns fewer rows than this ends load-more.
     */
    private val PAGE_SIZE = 10
    /**
     * Wall type sent to getCollectionPic; 2 is used when the fragment has no arguments.
     */
    private var type = 2
    companion object {
        /**
         * Stores the type under the "type" key that onViewCreated reads back.
         */
        fun newInstance(type: Int): CollectionListFragment {
            val bundle = Bundle()
            val fragment = CollectionListFragment()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCollectionListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // When a bundle exists but lacks the key, Bundle.getInt returns 0, not 2; the fallback
        // applies only to null arguments.
        type = arguments?.getInt("type") ?: 2
        
        loadingView = LoadingView(mContext)
        emptyView = EmptyView(mContext).apply {
            setErrorText("还没有收藏的壁纸")
        }
        binding.swipeLayout.setColorSchemeColors(Color.parseColor("#48E0CE"))
        binding.swipeLayout.setOnRefreshListener { load(true) }
        // Two columns; Divider(8f) below adds the spacing between cells.
        binding.collectionRv.layoutManager = GridLayoutManager(mContext, 2)
        collectionAdapter = CollectionAdapter(R.layout.item_video_list).apply {
            setOnItemClickListener { adapter, view, position ->
                val item = getItem(position)
                if (item != null) {
                    // Built from the tapped item and sent with it as the "category" and "result"
                    // extras to whichever screen matches.
                    val data = CategoryData(item.cateId, item.wallType, item.category)
                    // Open the detail screen matching the wall type
                    when (item.wallType) {
                        // These wall types share the picture screen; a wall type not listed
                        // anywhere in this when opens nothing.
                        WALL_TYPE_PIC, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_AVATAR, WALL_TYPE_CALL_SHOW, WALL_TYPE_CALL_SHOW_QQ, WALL_TYPE_GLOBAL_FACE -> {
                            val intent = Intent(view.context, PicDetailActivity::class.java)
                            intent.putExtra("category", data)
                            intent.putExtra("result", item)
                            startActivity(intent)
                        }
                        WALL_TYPE_DYNAMIC -> {
                            val intent = Intent(mContext, DynamicDetailActivity::class.java)
                            intent.putExtra("result", item)
                            intent.putExtra("category", data)
                            startActivity(intent)
                        }
                        WALL_TYPE_CHARGE -> {
                            // The picture screen when oriImage is set, otherwise the video screen
                            // when videoUrl is set; one with neither starts none.
                            if (!item.oriImage.isNullOrEmpty()){
                                val intent = Intent(view.context, ChargePicDetailActivity::class.java)
                                intent.putExtra("category", data)
                                intent.putExtra("result", item)
                                startActivity(intent)
                            } else if (!item.videoUrl.isNullOrEmpty()){
                                val intent = Intent(view.context, ChargeVideoDetailActivity::class.java)
                                intent.putExtra("category", data)
                                intent.putExtra("result", item)
                                startActivity(intent)
                            }
                        }
                        WALL_TYPE_PIC_TEMPLATE -> {
                            val intent = Intent(mContext, TemplateDetailActivity::class.java)
                            intent.putExtra("result", item)
                            intent.putExtra("category", data)
                            startActivity(intent)
                        }
                        WALL_TYPE_PUZZLE -> {
                            val intent = Intent(mContext, PuzzleDetailActivity::class.java)
                            intent.putExtra("result", item)
                            intent.putExtra("category", data)
                            startActivity(intent)
                        }
                        WALL_TYPE_AVATAR_DIY -> {
                            val intent = Intent(mContext, AvatarDIYDetailActivity::class.java)
                            intent.putExtra("result", item)
                            intent.putExtra("category", data)
                            startActivity(intent)
                        }
                    }
                }
            }
        }

        // The loading view fills the empty list until the first response swaps in the empty view
        // or rows.
        loadingView?.let { collectionAdapter?.setEmptyView(it) }
        collectionAdapter?.loadMoreModule?.setOnLoadMoreListener {
            load(false)
        }
        // Load-more fires on reaching the end of the list, but not while the loaded rows do not
        // fill the screen.
        collectionAdapter?.loadMoreModule?.isAutoLoadMore = true
        collectionAdapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false

        binding.collectionRv.addItemDecoration(Divider(8f))
        binding.collectionRv.adapter = collectionAdapter
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1, so changes made on a detail screen show up on return.
        load(true)
    }

    private fun load(isRefresh: Boolean) {
        // Without a network the spinner stops and page is left unchanged; only a load-more gets
        // marked failed, so its footer can retry.
        if (!NetworkUtils.isNetworkAvailable(mContext)){
            toast("网络异常，请检查设置后重试")
            binding.swipeLayout.isRefreshing = false
            if (!isRefresh) collectionAdapter?.loadMoreModule?.loadMoreFail()
            return
        }
        loadData(isRefresh)
    }

    private fun loadData(isRefresh: Boolean) {
        // Reset before the request, because the request reads page when it is built.
        if (isRefresh) page = 1

        val disposable = PicRepo.getCollectionPic(type, page, PAGE_SIZE)
            .subscribe({ bean ->
                binding.swipeLayout.isRefreshing = false
                // Only errorCode 0 is handled as data; any other code goes to the else branch
                // further down.
                if (bean?.errorCode == 0) {
                    bean.result?.let {
                        val size = it.size
                        if (isRefresh) {
                            // A refresh clears the rows and then sets the new page, so the list
                            // holds only page 1.
                            collectionAdapter?.setList(null)
                            collectionAdapter?.setList(bean.result)
                        } else {
                            // Load-more appends only non-empty pages; an empty one still advances
                            // page and ends loading below.
                            if (size > 0) collectionAdapter?.addData(it)
                        }
                        page++

                        if (page <= bean.totalPages && size >= PAGE_SIZE) {
                            // More pages remain only if the next page is within totalPages and
                            // this page was full. For example, page 1 with 10 rows and totalPages
                            // 3 makes page 2, and 2 <= 3 with 10 >= 10 completes; 7 rows, or page
                            // 4 of 3, ends loading.
                            collectionAdapter?.loadMoreModule?.loadMoreComplete()
                        } else {
                            collectionAdapter?.loadMoreModule?.loadMoreEnd()
                        }
                        // Re-enabled after every successful page, so later scrolls can fire
                        // load-more again unless the footer was ended.
                        collectionAdapter?.loadMoreModule?.isEnableLoadMore = true
                    } ?: run {
                        // A null result with page still 1 means nothing has loaded yet, so the
                        // empty view replaces the list; page is not advanced.
                        if (emptyView != null && page == 1) {
                            collectionAdapter?.setList(null)
                            collectionAdapter?.setEmptyView(emptyView!!)
                            collectionAdapter?.loadMoreModule?.loadMoreEnd()
                        }
                    }
                }else{
                    // A non-zero errorCode clears the list only when nothing has loaded yet; on
                    // later pages the rows and the footer are left as they were.
                    if (page == 1) {
                        collectionAdapter?.setList(null)
                        emptyView?.let { collectionAdapter?.setEmptyView(it) }
                        collectionAdapter?.loadMoreModule?.loadMoreEnd()
                    }
                }
            }, { 
                // Request errors stop the refresh spinner, mark a failed load-more, and replace the
                // loading view on the first page.
                binding.swipeLayout.isRefreshing = false
                // The adapter shows its empty view only when it holds no rows, so a failed refresh
                // over existing rows keeps them visible.
                if (isRefresh) {
                    emptyView?.let { collectionAdapter?.setEmptyView(it) }
                } else {
                    collectionAdapter?.loadMoreModule?.loadMoreFail()
                }
            })
        // Registered with the fragment so BaseFragment can dispose the subscription.
        addDisposable(disposable)
    }

    /**
     * Inner, so it can call the fragment's toast, load, addDisposable and resources. Implementing
     * LoadMoreModule gives it the loadMoreModule used for paging.
     */
    private inner class CollectionAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId), LoadMoreModule {
        /**
         * Holders are recycled, so every view's visibility and color is set on each bind rather
         * than only when it differs from the layout.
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
            val ivVideoLogo  = holder.getView<ImageView>(R.id.iv_video_logo)
            val icXf = holder.getView<ImageView>(R.id.icXf)

            // Only global-face items get the rounded background drawable behind the image.
            if (item?.wallType == WALL_TYPE_GLOBAL_FACE){
                loadRoundedDrawable(bg, R.drawable.bg_global_face)
                bg.visible()
            }else{
                bg.gone()
            }
            
            // Set visible on each bind, since a recycled holder may carry another state.
            picImg.visibility = View.VISIBLE
            
            tvUsedCount.visibility = View.VISIBLE
            rlLike.visibility = View.VISIBLE

            // The video badge is hidden only for plain picture walls and shown for every other
            // type.
            if (item?.wallType == WALL_TYPE_PIC){
                ivVideoLogo.visibility = View.GONE
            }else{
                ivVideoLogo.visibility = View.VISIBLE
            }

            // Images load only while isContextAlive reports the holder's context usable.
            if (isContextAlive(holder.itemView.context)) {
                // Avatar types load the full oriImage without a size override, and nothing is
                // loaded when oriImage is null. Other types load thumbUrl.
                if (item.wallType == WALL_TYPE_AVATAR || item.wallType ==  WALL_TYPE_AVATAR_DIY){
                    item.oriImage?.let { imgUrl ->
                        Glide.with(holder.itemView.context)
                            .load(imgUrl)
                            .placeholder(R.drawable.ic_pic_list_default)
                            .error(R.drawable.ic_pic_list_default)
                            .transform(
                                MultiTransformation(
                                    CenterCrop(),
                                    RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                                )
                            )
                            .into(picImg)
                    }
                }else {
                    val imgUrl = item.thumbUrl
                    Glide.with(holder.itemView.context)
                        .load(imgUrl)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 810)
                        .transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(picImg)
                }
            }
            
            // A collected item shows a red icon with the animation view visible; an uncollected
            // one shows a white icon with it invisible.
            if (item.isCollect) {
                ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
                animationView.visibility = View.VISIBLE
            } else {
                ivLike.setTextColor(resources.getColor(R.color.white))
                animationView.visibility = View.INVISIBLE
            }
            
            // The label is built from useNum, while the like tap changes collectNum, so the label
            // does not change on a tap.
            tvUsedCount.text = "${formatCount(item.useNum)}人喜欢"
            
            rlLike.setOnClickListener {
                // The request is sent only when the item has an id, but the icon, animation and
                // isCollect flag toggle either way.
                if (item.isCollect) {
                    item.id?.let {
                        // The local count is changed before the request and is not restored if it
                        // fails.
                        item.collectNum--
                        collect(item.wallType, it, item.cateId!!, false)
                    }
                    ivLike.setTextColor(resources.getColor(R.color.white))
                    animationView.visibility = View.INVISIBLE
                } else {
                    item.id?.let {
                        item.collectNum++
                        collect(item.wallType,it, item.cateId!!, true)
                    }
                    animationView.visibility = View.VISIBLE
                    // Each collect tap replaces the listener; its onAnimationEnd re-enables the tap
                    // area disabled below.
                    animationView.removeAllAnimatorListeners()
                    animationView.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            rlLike.isClickable = true
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }
                    })
                    // The animation plays only when collecting; un-collecting just hides the view.
                    animationView.playAnimation()
                    // Disabled until onAnimationEnd, so repeated taps cannot start another collect
                    // request mid-animation. The un-collect branch leaves clickability unchanged.
                    rlLike.isClickable = false
                    ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
                }
                // The local flag flips at once, whatever the request result, so the next tap takes
                // the opposite branch.
                item.isCollect = !item.isCollect
            }
            // The VIP badge shows for items whose useAccess is not 1, and only while
            // isGeneralSwitchOn() is true.
            picVip?.visibility = if (item.useAccess != 1 && isGeneralSwitchOn()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The bought label needs haveBuyWall and the general switch, matching the VIP badge's
            // switch check.
            tvBought.visibility = if (item.haveBuyWall && isGeneralSwitchOn()) View.VISIBLE else View.GONE

            // Shown only for items whose paperSource is 3.
            icXf.visibility = if (item.paperSource == 3){
                View.VISIBLE
            }else{
                View.GONE
            }
        }

        /**
         * Sends the collect or un-collect request for one wall. On errorCode 0, collecting only
         * shows a toast, while un-collecting also calls load(true), which resets page and replaces
         * the list so the removed item drops out. Failures are only logged, and the row keeps its
         * toggled state.
         */
        private fun collect(wallType: Int, wallId: String, categoryId: String, isCollect: Boolean) {
            val disposable = PicRepo.collectPic(wallType, wallId, categoryId, isCollect)
                .subscribe({ bean ->
                    if (bean?.errorCode == 0) {
                        if (isCollect) {
                            toast("收藏成功")
                        } else {
                            toast("取消收藏")
                            load(true)
                        }
                    }
                }, { error ->
                    Log.d(TAG, "收藏 取消收藏失败: ${error.message}")
                })
            // Added to the fragment's disposables like the page loads.
            addDisposable(disposable)
        }
    }
}
