/*
 * Shows a paged, two-column grid of items the user has used, fetched from PicRepo.getUsedPic for
 * the type passed in the fragment arguments. onViewCreated builds the adapter, the loading and
 * empty views, and the refresh and load-more listeners. Every onResume calls load(true). load
 * checks the network and then calls loadData, which requests the current page and updates both the
 * adapter and its load-more state. The page field is the state shared between refresh and
 * load-more. Tapping a card opens a detail screen chosen by its wallType, and the like button on a
 * card toggles collect locally and on the server.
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
import app.databinding.FragmentBoughtListBinding as FragmentUsedListBinding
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

/**
 * Subscriptions created here and in the adapter are handed to addDisposable from BaseFragment.
 */
class UsedListFragment : BaseFragment() {

    private val TAG = "UsedListFragment"

    private lateinit var binding: FragmentUsedListBinding

    private var usedAdapter: UsedAdapter? = null

    private var loadingView: LoadingView? = null

    private var emptyView: EmptyView? = null

    /**
     * The next page to request. A refresh resets it to 1, and each successful response with a
     * non-null result list increments it.
     */
    private var page = 1

    /**
     * The page size sent to the server. A page that returns fewer items than this ends load-more.
     */
    private val PAGE_SIZE = 10

    /**
     * Used as the default only until onViewCreated overwrites it from the arguments.
     */
    private var type = 2

    companion object {
        /**
         * The type is stored under the key "type", which onViewCreated reads back.
         */
        fun newInstance(type: Int): UsedListFragment {
            val fragment = UsedListFragment()
            val args = Bundle()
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
        binding = FragmentUsedListBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getInt returns 0 when the key is absent, so 2 is used only when there are no
        // arguments at all.
        type = arguments?.getInt("type") ?: 2


        // loadingView becomes the adapter's first empty view, so it shows until a response
        // replaces it with emptyView.
        loadingView = LoadingView(mContext)
        emptyView = EmptyView(mContext)
        emptyView?.setErrorText("还没有使用过的壁纸")

        binding.apply {

            swipeLayout.setColorSchemeColors(Color.parseColor("#48E0CE"))
            // A pull-to-refresh goes through load(true), which resets page to 1.
            swipeLayout.setOnRefreshListener {
                load(true)
            }

            usedRv.layoutManager = GridLayoutManager(mContext, 2)
            usedAdapter = UsedAdapter(R.layout.item_video_list).apply {

                // The item and a CategoryData built from its cateId, wallType and category are
                // passed as the "result" and "category" extras. A wallType that matches no branch
                // below opens nothing.
                setOnItemClickListener { adapter, view, position ->

                    val resultData = adapter.data[position] as SourceListResult?

                    resultData?.let {

                        val category = CategoryData(
                            it.cateId,
                            it.wallType,
                            it.category
                        )

                        when (resultData.wallType) {
                            // These seven types all share the same picture detail screen.
                            WALL_TYPE_PIC, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_AVATAR, WALL_TYPE_CALL_SHOW, WALL_TYPE_CALL_SHOW_QQ, WALL_TYPE_GLOBAL_FACE -> {
                                val intent = Intent(view.context, PicDetailActivity::class.java)
                                intent.putExtra("category", category)
                                intent.putExtra("result", resultData)
                                startActivity(intent)
                            }

                            WALL_TYPE_DYNAMIC -> {
                                val intent = Intent(mContext, DynamicDetailActivity::class.java)
                                intent.putExtra("result", resultData)
                                intent.putExtra("category", category)
                                startActivity(intent)
                            }

                            // The picture screen when oriImage is set, otherwise the video screen
                            // when videoUrl is set: if both are empty, no screen opens.
                            WALL_TYPE_CHARGE -> {
                                if (!resultData.oriImage.isNullOrEmpty()) {
                                    val intent =
                                        Intent(view.context, ChargePicDetailActivity::class.java)
                                    intent.putExtra("category", category)
                                    intent.putExtra("result", resultData)
                                    startActivity(intent)
                                } else if (!resultData.videoUrl.isNullOrEmpty()) {
                                    val intent =
                                        Intent(view.context, ChargeVideoDetailActivity::class.java)
                                    intent.putExtra("category", category)
                                    intent.putExtra("result", resultData)
                                    startActivity(intent)
                                }
                            }


                            // Templates, puzzles and DIY avatars each have their own detail
                            // activity but receive the same two extras.
                            WALL_TYPE_PIC_TEMPLATE -> {
                                val intent = Intent(mContext, TemplateDetailActivity::class.java)
                                intent.putExtra("result", resultData)
                                intent.putExtra("category", category)
                                startActivity(intent)
                            }

                            WALL_TYPE_PUZZLE -> {
                                val intent = Intent(mContext, PuzzleDetailActivity::class.java)
                                intent.putExtra("result", resultData)
                                intent.putExtra("category", category)
                                startActivity(intent)
                            }
                            WALL_TYPE_AVATAR_DIY -> {
                                val intent = Intent(mContext, AvatarDIYDetailActivity::class.java)
                                intent.putExtra("result", resultData)
                                intent.putExtra("category", category)
                                startActivity(intent)
                            }
                        }
                    }
                }
                loadingView?.let {
                    setEmptyView(it)
                }
                // Load-more fires on its own when the list is scrolled to the end. Because
                // isEnableLoadMoreIfNotFullPage is false, a first page that does not fill the
                // screen does not trigger it.
                loadMoreModule.apply {
                    setOnLoadMoreListener {
                        load(false)
                    }
                    isAutoLoadMore = true
                    isEnableLoadMoreIfNotFullPage = false
                }
            }
            usedRv.addItemDecoration(
                Divider(8f)
            )
            usedRv.adapter = usedAdapter
        }
    }

    /**
     * The list reloads from page 1 every time the fragment resumes, including on return from a
     * detail screen, so collect state and new items are picked up.
     */
    override fun onResume() {
        super.onResume()
        load(true)
    }

    /**
     * Without a network, no request is made and page stays unchanged. A load-more is marked failed
     * so the adapter can offer a retry, and a refresh only stops the spinner.
     */
    private fun load(isRefresh: Boolean) {

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            binding.swipeLayout.isRefreshing = false
            if (!isRefresh) usedAdapter?.loadMoreModule?.loadMoreFail()
            return
        }

        loadData(isRefresh)
    }

    private fun loadData(isRefresh: Boolean) {

        if (isRefresh) {
            page = 1
        }

        // The success callback first stops the refresh spinner, then branches on errorCode and on
        // whether result is null.
        val subscribe = PicRepo.getUsedPic(type, page, PAGE_SIZE).subscribe({
            binding.swipeLayout.isRefreshing = false
            if (it?.errorCode == 0) {
                it.result?.let { dataList ->
                    val size = dataList.size
                    if (isRefresh) {
                        // On refresh, the list is cleared and then replaced with the first page.
                        // On load-more, an empty page adds nothing.
                        usedAdapter?.setList(null)
                        usedAdapter?.setList(dataList)
                    } else {
                        if (size > 0) {
                            usedAdapter?.addData(dataList)
                        }
                    }

                    // page now names the next page to fetch. Example: with totalPages 3, a full
                    // page 1 of 10 items makes page 2, and since 2 ≤ 3 and 10 is not below
                    // PAGE_SIZE, loadMoreComplete is called. A page 2 of 6 items calls
                    // loadMoreEnd. A full page 3 makes page 4 > 3, which also ends load-more.
                    ++page
                    if (page <= it.totalPages) {
                        if (size < PAGE_SIZE) {
                            usedAdapter?.loadMoreModule?.loadMoreEnd()
                        } else {
                            usedAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                    } else {
                        usedAdapter?.loadMoreModule?.loadMoreEnd()
                    }
                    // Load-more is switched back on after each successful page, whichever state
                    // was just set.
                    usedAdapter?.loadMoreModule?.isEnableLoadMore = true
                } ?: run {
                    // A null result list is handled only when page is still 1: the grid is
                    // emptied, the empty view is shown and load-more ends. On later pages nothing
                    // changes and page is not advanced.
                    if (emptyView != null && page == 1) {
                        usedAdapter?.setList(null)
                        usedAdapter?.setEmptyView(emptyView!!)
                        usedAdapter?.loadMoreModule?.loadMoreEnd()
                    }
                }
            } else {
                // A non-zero errorCode is handled only on the first page, where it shows the empty
                // view and ends load-more. page is 1 here after any refresh.
                if (page == 1) {
                    if (emptyView != null) {
                        usedAdapter?.setEmptyView(emptyView!!)
                    }
                    usedAdapter?.loadMoreModule?.loadMoreEnd()
                }
            }
        }, {
            // On a failed request the refresh spinner is stopped; a refresh shows the empty view
            // when there is no data, and a load-more is marked failed.
            binding.swipeLayout.isRefreshing = false
            if (isRefresh) {
                emptyView?.let { view -> usedAdapter?.setEmptyView(view) }
            } else {
                usedAdapter?.loadMoreModule?.loadMoreFail()
            }
        })

        addDisposable(subscribe)
    }

    /**
     * Declared inner so it can use the fragment's toast, resources, TAG and addDisposable.
     */
    private inner class UsedAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId), LoadMoreModule {
        /**
         * Views are recycled, so every visibility and color is set in both branches, and no state
         * from a previous item carries over.
         */
        override fun convert(holder: BaseViewHolder, item: SourceListResult) {

            val bg = holder.getView<ImageView>(R.id.bg)
            val ivImage = holder.getView<ImageView>(R.id.pic_img)
            val ivUseCount = holder.getView<TextView>(R.id.tv_used_count)
            val rlLike = holder.getView<RelativeLayout>(R.id.rlLike)
            val ivLike = holder.getView<IconFontTextView>(R.id.ivLike)
            val animationView = holder.getView<LottieAnimationView>(R.id.animationView)
            val ivVip = holder.getView<ImageView>(R.id.pic_vip)
            val tvGot = holder.getView<TextView>(R.id.tv_bought)
            val ivVideo = holder.getView<ImageView>(R.id.iv_video_logo)
            val iv_xf = holder.getView<ImageView>(R.id.icXf)


            // Only global-face items get the rounded background drawable behind the image.
            if (item.wallType == WALL_TYPE_GLOBAL_FACE) {
                loadRoundedDrawable(bg, R.drawable.bg_global_face)
                bg.visible()
            } else {
                bg.gone()
            }
            ivImage.visibility = View.VISIBLE
            ivUseCount.visibility = View.VISIBLE
            rlLike.visibility = View.VISIBLE

            // The video logo is hidden only for plain pictures. Every other wallType shows it.
            if (item.wallType == WALL_TYPE_PIC) ivVideo.visibility = View.GONE else ivVideo.visibility =
                View.VISIBLE

            // Glide refuses to start a load for a destroyed activity, so the image is loaded only
            // while the item's context is alive. Otherwise the image view keeps whatever it last
            // showed.
            if (isContextAlive(holder.itemView.context)) {

                //虚拟形象作品展示原始图
                if (item.wallType == WALL_TYPE_AVATAR || item.wallType == WALL_TYPE_AVATAR_DIY) {
                    // Avatar items show oriImage at its natural size. All other items load
                    // thumbUrl, resized to 486 x 810 pixels before cropping.
                    val url = item.oriImage
                    // The corner radius is 10 dp converted with the system density. For example, a
                    // density of 3.0 gives 30 px.
                    val options = MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(
                            (10 * Resources.getSystem().displayMetrics.density).toInt()
                        )
                    )
                    Glide.with(holder.itemView.context)
                        .load(url)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .transform(options)
                        .into(ivImage)

                } else {
                    val url = item.thumbUrl
                    val options = MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(
                            (10 * Resources.getSystem().displayMetrics.density).toInt()
                        )
                    )
                    Glide.with(holder.itemView.context)
                        .load(url)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 810)
                        .transform(options)
                        .into(ivImage)
                }
            }

            // A collected item shows the Lottie heart and a red icon, and an uncollected one hides
            // the heart but keeps its space (INVISIBLE).
            if (item.isCollect) {
                animationView.visibility = View.VISIBLE
                ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
            } else {
                animationView.visibility = View.INVISIBLE
                ivLike.setTextColor(resources.getColor(R.color.white))
            }

            // The label shows useNum passed through formatCount. It does not show collectNum,
            // which the like button changes.
            ivUseCount.text = "${item.useNum.formatCount()}人喜欢"

            // The toggle updates the UI and flips isCollect at once, before the server answers.
            // collectNum and the request change only when id is non-null. wallType and cateId are
            // asserted non-null with !!, so a null there throws.
            rlLike.setOnClickListener {
                if (item.isCollect) {

                    item.id?.let {
                        item.collectNum -= 1
                        collect(item.wallType!!, it, item.cateId!!, false)
                    }

                    animationView.visibility = View.INVISIBLE
                    ivLike.setTextColor(resources.getColor(R.color.white))
                } else {

                    item.id?.let {
                        item.collectNum += 1
                        collect(item.wallType!!, it, item.cateId!!, true)
                    }

                    animationView.visibility = View.VISIBLE
                    // Old listeners are removed first so that repeated taps or a recycled view do
                    // not pile up listeners on the same animation view.
                    animationView.removeAllAnimatorListeners()
                    animationView.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            rlLike.isClickable = true
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                    animationView.playAnimation()
                    // Clicks are blocked while the heart animation plays, and onAnimationEnd
                    // re-enables them. This prevents a second toggle mid-animation.
                    rlLike.isClickable = false

                    ivLike.setTextColor(resources.getColor(R.color.color_FF0041))

                }
                // The flip happens after the branch, so the branch above reads the state as it was
                // before the tap.
                item.isCollect = !item.isCollect
            }

            // The VIP badge hides when useAccess is 1 or the general switch is off. The bought
            // label shows only when haveBuyWall is true and the switch is on.
            ivVip.visibility = if (item.useAccess == 1||!isGeneralSwitchOn()) View.GONE else View.VISIBLE
            tvGot.visibility = if (item.haveBuyWall&&isGeneralSwitchOn()) View.VISIBLE else View.GONE

            // The extra icon shows only for items whose paperSource equals 3.
            iv_xf.visibility = if(item.paperSource == 3) View.VISIBLE else View.GONE
        }


        /**
         * Sends the collect or uncollect request and shows a toast only when errorCode is 0.
         * Failures are only logged, and the local isCollect and collectNum changes made by the
         * click are not reverted.
         */
        private fun collect(wallType: Int, wallId: String, categoryId: String, isCollect: Boolean) {

            val subscribe = PicRepo.collectPic(
                wallType,
                wallId,
                categoryId,
                isCollect
            ).subscribe({
                if (it?.errorCode == 0) {
                    if (isCollect) toast("收藏成功") else toast("取消收藏")
                }
            }, {
                Log.d(TAG, "收藏 取消收藏失败: ${it.message}")
            })

            addDisposable(subscribe)

        }
    }
}
