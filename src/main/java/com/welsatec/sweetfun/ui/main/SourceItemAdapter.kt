/*
 * Feeds a RecyclerView with SourceListResult records and picks one of many card layouts for each
 * item. getItemViewType checks the isAd, isAdInSearch, isSpecial and isBanner flags first and
 * otherwise uses wallType. onCreateViewHolder inflates the matching ViewBinding, and
 * onBindViewHolder dispatches on the holder's view type to a private binder that casts the binding
 * back and fills it. Most binders load images with Glide, set the title, count, collect icon and
 * badges, and attach debounced taps that read the public listener fields at tap time. The two ad
 * binders hand views to native ad SDK objects instead. The owner sets items and the listeners and
 * must notify the adapter after changing items.
 */
package com.welsatec.sweetfun.ui.main

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.http.bean.HomePop
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AD
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AD_SEARCH
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR_DIY
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_BANNER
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
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_SPE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import com.welsatec.sweetfun.utils.formatCount
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import databinding.AdExpressItemBinding
import databinding.AdItemBinding
import databinding.AvatarDiyItemBinding
import databinding.AvatarItemBinding
import databinding.BannerItemBinding
import databinding.CallingQqItemBinding
import databinding.CallingWechatItemBinding
import databinding.ChargeItemBinding
import databinding.DynamicItemBinding
import databinding.FaceGlobalItemBinding
import databinding.FaceItemBinding
import databinding.GlItemBinding
import databinding.PicItemBinding
import databinding.PicTemplateItemBinding
import databinding.PuzzleItemBinding
import databinding.SpecialItemBinding
import ad.download.AdDownloadConfirm
import app.ui.loadRoundedUrlWithRadius
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.utils.isNetworkAvailable

/**
 * Each view type needs a branch in all three when blocks: getItemViewType, onCreateViewHolder and
 * onBindViewHolder. Every binder casts holder.binding to one concrete binding class, so if an
 * inflate branch and a bind branch disagree, the first bind of that type throws
 * ClassCastException.
 */
class SourceItemAdapter : RecyclerView.Adapter<SourceItemAdapter.BindingViewHolder>() {

    companion object {
        const val TAG = "SourceItemAdapter"
    }

    /**
     * getItemViewType, getItemCount and onBindViewHolder all read this list directly. No method in
     * this class adds, removes or reorders entries, so whoever changes it must call the adapter's
     * notify methods. bindExpressAd does remove ads from the lists an entry holds.
     */
    val items = ArrayList<SourceListResult>()

    /**
     * All callbacks are optional, and a null listener makes the matching tap do nothing. In the
     * card binders below, a tap on the card root goes to itemLongClickListener, a tap on a banner
     * page to itemClickListener (BannerClickAction), and the collect button flips the item and
     * reports it to reportListener (the *CollectAction / *CollectClick classes).
     */
    var itemLongClickListener: ((SourceListResult) -> Unit)? = null
    var itemClickListener: ((SourceListResult) -> Unit)? = null
    /**
     * No binder here calls this directly. The collect-button objects are built with this adapter
     * as their last argument.
     */
    var reportListener: ((Int, String, String, Boolean) -> Unit)? = null
    /**
     * Only the card tap in onBindSpe calls this, and it passes the item's specialContent.
     */
    var homePopListener: ((HomePop) -> Unit)? = null
    /**
     * Only the click callback that bindAd registers calls this. Express ads shown through
     * bindExpressAd never reach it.
     */
    var adListener: ((NativeUnifiedADData) -> Unit)? = null

    /**
     * The flags are checked in a fixed order and the first true one wins. An item with both isAd
     * and isBanner set gets WALL_TYPE_AD and is bound by bindAd, not onBindBanner. Only an item
     * with all four flags false falls back to its own wallType.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item.isAd -> {
                //原生广告
                WALL_TYPE_AD
            }

            item.isAdInSearch -> {
                //原生广告（搜索列表中)
                WALL_TYPE_AD_SEARCH
            }

            item.isSpecial -> {
                //商品类弹窗
                WALL_TYPE_SPE
            }

            // A banner row shows the entries of item.bannerData through a separate pager adapter,
            // not the row item's own image fields.
            item.isBanner -> {
                //banner
                WALL_TYPE_BANNER
            }

            else -> {
                // wallType is passed through unchanged, so rows with the same wallType share
                // recycled holders. A value that matches none of the listed constants still gets a
                // layout from the else branch of onCreateViewHolder.
                item.wallType
            }
        }
    }

    /**
     * This reads the live list size, so it only changes when the owner changes items and notifies.
     */
    override fun getItemCount() = items.size

    /**
     * Each binding is inflated with attachToParent false because RecyclerView attaches the item
     * view itself. The binding is stored in BindingViewHolder so the binders can reach its views
     * without lookups.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = when (viewType) {
            WALL_TYPE_PIC -> {
                //图片墙
                PicItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_DYNAMIC -> {
                //动态壁纸
                DynamicItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_CHARGE -> {
                //动态充电动画
                ChargeItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_WECHAT_FACE -> {
                //表情包
                FaceItemBinding.inflate(inflater, parent, false)
            }

            // WALL_TYPE_QQ_FACE shares FaceItemBinding with WALL_TYPE_WECHAT_FACE. onBindFace
            // tells the two apart by wallType when it picks the mask image.
            WALL_TYPE_QQ_FACE -> {
                FaceItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_AVATAR -> {
                //头像
                AvatarItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_CALL_SHOW -> {
                //微信来电
                CallingWechatItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_PIC_TEMPLATE -> {
                //模板
                PicTemplateItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_CALL_SHOW_QQ -> {
                //qq来电
                CallingQqItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_PUZZLE -> {
                //拼图
                PuzzleItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_AVATAR_DIY -> {
                //DIY头像
                AvatarDiyItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_GLOBAL_FACE -> {
                //全球表情
                FaceGlobalItemBinding.inflate(inflater, parent, false)
            }

            // onBindGL fills this layout from picBigUrl instead of thumbUrl.
            WALL_TYPE_GL -> {
                GlItemBinding.inflate(inflater, parent, false)
            }

            //广告
            WALL_TYPE_AD -> {
                // Self-rendered ad card. bindAd fills its title, description, CTA and either the
                // image or the media view.
                AdItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_AD_SEARCH -> {
                // Express ad card. bindExpressAd only supplies llCard as a container for a view
                // that the ad SDK renders.
                AdExpressItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_SPE -> {
                //商品弹窗
                SpecialItemBinding.inflate(inflater, parent, false)
            }

            WALL_TYPE_BANNER -> {
                // Holds a banner view that onBindBanner gives a fresh pager adapter on every bind.
                BannerItemBinding.inflate(inflater, parent, false)
            }

            else -> {
                // Any view type not listed above, including unknown wallType values, gets the
                // dynamic-wallpaper layout.
                DynamicItemBinding.inflate(inflater, parent, false)
            }
        }

        return BindingViewHolder(binding)
    }

    /**
     * This dispatches on holder.itemViewType, which RecyclerView set from getItemViewType when it
     * created or chose the holder. So each binder receives the binding class that
     * onCreateViewHolder inflated for that type.
     */
    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = items[position]
        when (holder.itemViewType) {
            WALL_TYPE_GL -> {
                onBindGL(holder, item)
            }

            WALL_TYPE_PIC -> {
                onBindPic(holder, item)
            }

            WALL_TYPE_DYNAMIC -> {
                onBindDynamic(holder, item)
            }

            WALL_TYPE_CHARGE -> {
                onBindCharge(holder, item)
            }

            // Both face view types go to the same binder, which matches the shared FaceItemBinding
            // inflated for them.
            WALL_TYPE_WECHAT_FACE -> {
                onBindFace(holder, item)
            }

            WALL_TYPE_QQ_FACE -> {
                onBindFace(holder, item)
            }

            WALL_TYPE_AVATAR -> {
                onBindAvatar(holder, item)
            }

            WALL_TYPE_CALL_SHOW -> {
                //微信来电
                onBindCallingWechat(holder, item)
            }

            WALL_TYPE_PIC_TEMPLATE -> {
                onBindPicTemplate(holder, item)
            }

            WALL_TYPE_CALL_SHOW_QQ -> {
                onBindCallingQQ(holder, item)
            }

            WALL_TYPE_PUZZLE -> {
                onBindPuzzle(holder, item)
            }

            WALL_TYPE_AVATAR_DIY -> {
                onBindAvatarDIY(holder, item)
            }

            WALL_TYPE_GLOBAL_FACE -> {
                onBindFaceGlobal(holder, item)
            }

            WALL_TYPE_AD -> {
                bindAd(holder, item)
            }

            WALL_TYPE_AD_SEARCH -> {
                bindExpressAd(holder, item)
            }

            WALL_TYPE_SPE -> {
                onBindSpe(holder, item)
            }

            WALL_TYPE_BANNER -> {
                onBindBanner(holder, item)
            }
        }
    }

    /**
     * Fills a puzzle card from oriImage. The request has no fixed decode size, so Glide sizes the
     * image to the measured ivPic. The text, collect state, badges and card tap are set on every
     * bind.
     */
    private fun onBindPuzzle(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as PuzzleItemBinding
        // Without a network no Glide request is made on this bind, neither for the card image nor
        // for the avatar. The title, count, collect icon and badges below are still set either
        // way.
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.oriImage
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    // CenterCrop runs before RoundedCorners so the corners are cut from the
                    // already-cropped bitmap. If the order were reversed, the crop would trim the
                    // rounded corners away. The radius is in pixels from the system display
                    // density: at density 3.0 it is 10 * 3.0 = 30 px, and at 2.75 it is 27.5,
                    // truncated to 27 px.
                    Glide.with(holder.itemView.context).load(oriImage).error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivPic)
                    // The avatar request sits inside the same oriImage check. An item with a null
                    // oriImage therefore gets no avatar request either.
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }
        binding.tvTitle.text = item.title
        // A null title and an empty title both hide the view, so the card collapses rather than
        // keeping an empty text line.
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Both branches set an image, so a recycled button never keeps the icon of the item it
        // showed before.
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        // useNum goes through formatCount, and the fixed suffix is appended after it.
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        // Listeners are reattached on every bind, so a recycled view reports the item it
        // currently shows.
        binding.btnCollect.setDebouncedClickListener(PuzzleCollectClick(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            // The VIP badge shows only when both conditions hold: useAccess is not 1 and isVip()
            // returns true. For example, useAccess 1 hides it whatever isVip() returns, and
            // useAccess 0 shows it only when isVip() is true.
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            // The bought label needs both haveBuyWall and isVip(). A bought item shows no label
            // when isVip() returns false.
            View.VISIBLE
        } else {
            View.GONE
        }
        // icXf uses the opposite test: it is visible only when paperSource is exactly 3 and gone
        // for every other value, including 0.
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The listener field is read when the tap happens, not at bind time. So assigning
        // itemLongClickListener after the list is shown still takes effect for cards already
        // bound.
        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Shows only the guide image of specialContent, with no title, count or collect button. If
     * specialContent is null, Glide receives a null model, treats it as a failed load and shows
     * the error drawable.
     */
    private fun onBindSpe(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as SpecialItemBinding
        // The MultiTransformation here holds only RoundedCorners and no CenterCrop. The corners
        // are rounded without a crop being applied first.
        Glide.with(holder.itemView.context).load(item.specialContent?.guideImage)
            .error(R.drawable.ic_pic_list_default)
            .placeholder(R.drawable.ic_pic_list_default).transform(
                MultiTransformation(
                    RoundedCorners(
                        (10 * Resources.getSystem().displayMetrics.density).toInt()
                    )
                )
            ).into(binding.ivPic)

        binding.root.setDebouncedClickListener {
            // specialContent is forced non-null when the tap arrives, not at bind time. An item
            // flagged isSpecial must still carry specialContent when the card is tapped, otherwise
            // the tap throws NullPointerException.
            homePopListener?.invoke(item.specialContent!!)
        }
    }

    /**
     * Builds a self-rendered native ad card from item.ad, which must be non-null for every item
     * flagged isAd. The text views are filled first. Then the ad object is bound to adContainer
     * with btnCTA as the only view in its list, then either the media view or the image is set up,
     * and the download and event listeners are attached last.
     */
    private fun bindAd(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as AdItemBinding
        val ad = item.ad!!
        binding.tvTitle.text = ad.title
        binding.tvDesc.text = ad.desc
        // Binding runs on every onBindViewHolder call, so a recycled container is bound again to
        // the ad of the item it now shows.
        ad.bindAdToView(holder.itemView.context, binding.adContainer, null, listOf(binding.btnCTA))
        //判断是否是视频广告
        if (ad.adPatternType == 2) {
            // 视频广告
            binding.ivPic.visibility = View.GONE
            // Each branch sets the visibility of both views. A holder that showed an image ad can
            // be reused for a video ad and the reverse, so setting only one view would leave the
            // other visible.
            binding.mediaView.visibility = View.VISIBLE
            // A new VideoOption is built on every bind and used only by the bindMediaView call
            // below.
            val option = VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .setNeedCoverImage(true) // 需要封面图
                .setNeedProgressBar(true) // 需要面板进图条
                .setEnableDetailPage(true) // 允许用户点击播放内容后，进入视频详情页播放
                .setEnableUserControl(false) // 是否允许用户操作视频暂停/播放
                .setDetailPageMuted(false) // 在详情页播放时是否静音
                .build()
            // Every media callback is empty. Video loading, playback and errors are not passed on
            // anywhere from this adapter.
            ad.bindMediaView(binding.mediaView, option, object : NativeADMediaListener {
                override fun onVideoInit() {
                }

                override fun onVideoLoading() {
                }

                override fun onVideoReady() {
                }

                override fun onVideoLoaded(videoDuration: Int) {
                }

                override fun onVideoStart() {
                }

                override fun onVideoPause() {
                }

                override fun onVideoResume() {
                }

                override fun onVideoCompleted() {
                }

                override fun onVideoError(error: AdError?) {
                }

                override fun onVideoStop() {
                }

                override fun onVideoClicked() {
                }
            })
        } else {
            // 图文广告
            binding.mediaView.visibility = View.GONE
            binding.ivPic.visibility = View.VISIBLE
            if (holder.itemView.context.isNetworkAvailable()) {
                // The image is requested only while a network is available. The value 10 is handed
                // to the helper unchanged as its radius argument.
                loadRoundedUrlWithRadius(binding.ivPic, ad.imgUrl, 10)
            }
        }
        // Every ad bound in this adapter, here and in bindExpressAd, gets the same listener object
        // held in AdDownloadConfirm.
        ad.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
        // Only onADClicked does any work. Exposure, errors and status changes are ignored.
        ad.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
            }

            override fun onADClicked() {
                // item.ad is read again when the click arrives. adListener is invoked only when
                // both the ad and the listener are non-null at that moment.
                item.ad?.let { adListener?.invoke(it) }
            }

            override fun onADError(error: AdError?) {
            }

            override fun onADStatusChanged() {
            }
        })
    }

    /**
     * Shows at most one ad view per call from each of the item's two lists and removes each view
     * from its list once it has been added or its rendering has started. gdtAdList views go into
     * llCard directly, and video ones only after their video is cached. ttAdList ads are rendered
     * and then placed by their render callback. Both lists are handled in the same call when both
     * have entries.
     */
    private fun bindExpressAd(
        holder: BindingViewHolder,
        item: SourceListResult
    ) {
        // 视频广告先预加载，缓存完成后再加入容器展示
        var isPreloadVideo = true
        val binding = holder.binding as AdExpressItemBinding

        val layoutParams: ViewGroup.LayoutParams? = holder.itemView.layoutParams
        // Full span makes the ad card stretch across every column of a staggered grid. With any
        // other layout manager, or null layout params, the type check fails and the params stay
        // untouched.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
        }

        // If gdtAdList is null or empty, this whole block is skipped and llCard is left as it is.
        val gdtAdList = item.gdtAdList
        if (gdtAdList != null) {
            if (gdtAdList.size > 0) {
                if (binding.llCard.childCount > 0) {
                    //容器中已有广告View时先移除
                    binding.llCard.removeAllViews()
                }
                // Only the head of the list is used on each bind; the other entries wait for later
                // binds of the same item. For example, a list of three non-video views serves
                // three binds, after which this block no longer changes llCard.
                val adView: NativeExpressADView = gdtAdList[0]
                adView.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
                // isPreloadVideo is a local of this call captured by the listener below, so it
                // starts true on every bind. For the branch the existing comment marks as video it
                // stays true, which holds back the add further down until onVideoCached. For any
                // other ad the else branch sets it false, and the view is added right away.
                if (adView.boundData.adPatternType == 2) {
                    adView.setMediaListener(object : NativeExpressMediaListener {
                        override fun onVideoInit(view: NativeExpressADView?) {
                        }

                        override fun onVideoLoading(view: NativeExpressADView?) {
                        }

                        override fun onVideoCached(view: NativeExpressADView?) {
                            // The flag ensures that the add, render and removal for this bind's
                            // listener happen at most once, even if the cached callback arrives
                            // more than once.
                            if (isPreloadVideo) {
                                isPreloadVideo = false
                                binding.llCard.addView(adView)
                                adView.render()
                                // This runs after the bind has returned, so the view is removed by
                                // identity rather than by index. It is removed wherever it sits in
                                // the list at that time.
                                gdtAdList.remove(adView)
                            }
                        }

                        override fun onVideoReady(view: NativeExpressADView?, duration: Long) {
                        }

                        override fun onVideoStart(view: NativeExpressADView?) {
                        }

                        override fun onVideoPause(view: NativeExpressADView?) {
                        }

                        override fun onVideoComplete(view: NativeExpressADView?) {
                        }

                        override fun onVideoError(view: NativeExpressADView?, error: AdError?) {
                        }

                        override fun onVideoPageOpen(view: NativeExpressADView?) {
                        }

                        override fun onVideoPageClose(view: NativeExpressADView?) {
                        }
                    })
                    if (isPreloadVideo) {
                        // 预加载当前广告视频
                        adView.preloadVideo()
                    }
                } else {
                    isPreloadVideo = false
                }

                // A non-video view is added, rendered and dropped from the list within this same
                // call.
                if (!isPreloadVideo) {
                    binding.llCard.addView(adView)

                    // 需要调用render方法才能正常展示广告
                    adView.render()

                    // removeAt(0) drops the view just added, so the next bind of this item takes
                    // the following entry.
                    gdtAdList.removeAt(0)
                }
            }
        }

        // This block runs regardless of what the gdt block above did.
        val ttAdList = item.ttAdList
        if (ttAdList != null) {
            if (ttAdList.size > 0) {
                // The head of ttAdList is removed right after render() starts, before any render
                // result arrives. The listener keeps this call's binding so the result lands in
                // this holder's container.
                val ad = ttAdList[0]
                ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                    }

                    override fun onAdShow(view: View?, type: Int) {
                    }

                    // A failed render leaves llCard unchanged.
                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                    }

                    // removeAllViews also drops any view the gdt block placed in the container. A
                    // successful render therefore replaces whatever llCard holds at that moment.
                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        // 渲染成功后加入容器展示
                        binding.llCard.removeAllViews()
                        binding.llCard.addView(view)
                    }
                })
                ad.render()
                ttAdList.removeAt(0)
            }
        }
    }

    /**
     * Fills an avatar card from oriImage, decoded at a fixed 486 x 486 px square before it is
     * cropped and rounded. The text, collect icon, badges and tap handling follow the same pattern
     * as the other content cards, with AvatarCollectAction on the collect button.
     */
    private fun onBindAvatar(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as AvatarItemBinding
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.oriImage
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    // override fixes the request size, so Glide decodes for 486 x 486 px however
                    // large ivPic is measured. CenterCrop then fills that square, and
                    // RoundedCorners cuts the corners afterwards.
                    Glide.with(holder.itemView.context).load(oriImage)
                        .error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).override(486, 486).transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivPic)
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }
        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        binding.btnCollect.setDebouncedClickListener(AvatarCollectAction(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // A tap anywhere on the card except the collect button reaches this listener, because the
        // button is clickable and handles its own taps.
        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Same flow as onBindAvatar, including the 486 x 486 px decode of oriImage. Only the binding
     * class and the collect action, DiyAvatarCollectAction, differ.
     */
    private fun onBindAvatarDIY(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as AvatarDiyItemBinding
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.oriImage
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    Glide.with(holder.itemView.context).load(oriImage)
                        .error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).override(486, 486).transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivPic)
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }
        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        binding.btnCollect.setDebouncedClickListener(DiyAvatarCollectAction(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Every bind sets a new BannerImageAdapter over item.bannerData and a new CircleIndicator. A
     * recycled banner row therefore always pages through the entries of the item it now shows.
     */
    private fun onBindBanner(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as BannerItemBinding
        binding.banner.setAdapter(object : BannerImageAdapter<SourceListResult>(item.bannerData) {
            override fun onBindView(
                holder: BannerImageHolder,
                data: SourceListResult,
                position: Int,
                size: Int
            ) {
                // detailUrl wins whenever it has text, and a null or empty detailUrl falls back to
                // coverUrl. For example, detailUrl empty with coverUrl set loads the cover, and
                // both set loads detailUrl.
                val url = if (data.detailUrl.isNullOrEmpty()) {
                    data.coverUrl
                } else {
                    data.detailUrl
                }
                // The page view is passed to Glide.with, so the request is tied to the lifecycle
                // Glide finds for that view. This request sets no placeholder, error image or
                // transformation.
                Glide.with(holder.itemView).load(url).into(holder.imageView)
                // Each page gets its own BannerClickAction built with this adapter and that page's
                // entry, not the banner row's item.
                holder.imageView.setDebouncedClickListener(BannerClickAction(this@SourceItemAdapter, data))
            }
        })
        binding.banner.setIndicator(CircleIndicator(holder.itemView.context))
    }

    /**
     * Loads thumbUrl at a fixed 486 x 810 px size, cropped and then rounded, plus the
     * circle-cropped headimgurl avatar. It then fills the shared title, count, collect and badge
     * fields, with CallingQqCollectAction on the collect button.
     */
    private fun onBindCallingQQ(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as CallingQqItemBinding
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.thumbUrl
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    Glide.with(holder.itemView.context).load(oriImage)
                        .error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).override(486, 810).transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivPic)
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }
        // ivGl is set only when wallType equals one of the two face constants. For any other
        // wallType this block leaves ivGl untouched.
        when (item.wallType) {
            WALL_TYPE_WECHAT_FACE -> {
                //微信来电
                binding.ivGl.setImageResource(R.drawable.pic_wechat_mask)
            }

            WALL_TYPE_QQ_FACE -> {
                //qq 来电
                binding.ivGl.setImageResource(R.drawable.pic_qq_mask)
            }
        }

        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        binding.btnCollect.setDebouncedClickListener(CallingQqCollectAction(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Same steps as onBindCallingQQ, applied to CallingWechatItemBinding with
     * CallingWechatCollectAction on the collect button.
     */
    private fun onBindCallingWechat(
        holder: BindingViewHolder,
        item: SourceListResult
    ) {
        val binding = holder.binding as CallingWechatItemBinding
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.thumbUrl
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    Glide.with(holder.itemView.context).load(oriImage)
                        .error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).override(486, 810).transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivPic)
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }
        when (item.wallType) {
            WALL_TYPE_WECHAT_FACE -> {
                //微信来电
                binding.ivGl.setImageResource(R.drawable.pic_wechat_mask)
            }

            WALL_TYPE_QQ_FACE -> {
                //qq 来电
                binding.ivGl.setImageResource(R.drawable.pic_qq_mask)
            }
        }

        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        binding.btnCollect.setDebouncedClickListener(CallingWechatCollectAction(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Charge cards use the same 486 x 810 px thumbUrl load with crop and rounding and have no mask
     * step. The remaining fields follow the shared content-card pattern.
     */
    private fun onBindCharge(
        holder: BindingViewHolder,
        item: SourceListResult
    ) {
        val binding = holder.binding as ChargeItemBinding
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.thumbUrl
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    Glide.with(holder.itemView.context).load(oriImage)
                        .error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).override(486, 810).transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivPic)
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }
        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        binding.btnCollect.setDebouncedClickListener(ChargeCollectAction(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Unlike the other content binders, this one does not require thumbUrl to be non-null and
     * applies no crop or rounding to ivPic. A null thumbUrl is still passed to Glide, which treats
     * a null model as a failed load and shows ic_pic_list_default, the error drawable.
     */
    private fun onBindDynamic(
        holder: BindingViewHolder,
        item: SourceListResult
    ) {
        val binding = holder.binding as DynamicItemBinding
        val oriImage: String? = item.thumbUrl
        if (holder.itemView.context.isNetworkAvailable()) {
            // With a network both images are requested. The avatar request does not depend on
            // thumbUrl being present here.
            Glide.with(holder.itemView.context).load(oriImage).error(R.drawable.ic_pic_list_default)
                .placeholder(R.drawable.ic_pic_list_default).override(486, 810).into(binding.ivPic)
            Glide.with(holder.itemView.context).load(item.headimgurl).error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar).transform(CircleCrop())
                .into(binding.ivHead)
        }
        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        binding.btnCollect.setDebouncedClickListener(DynamicCollectAction(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Loads thumbUrl into ivPic at 486 x 810 px, cropped and then rounded, and loads headimgurl
     * into ivHead with a circle crop. Both loads are skipped when there is no network or thumbUrl
     * is null, and PicCollectClick handles the collect button.
     */
    private fun onBindPic(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as PicItemBinding
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.thumbUrl
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    Glide.with(holder.itemView.context).load(oriImage)
                        .error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).override(486, 810).transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivPic)
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }

        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        //收藏
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        binding.btnCollect.setDebouncedClickListener(PicCollectClick(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // For example, paperSource 3 shows icXf, while 0, 1 or 4 hide it.
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Serves both WALL_TYPE_WECHAT_FACE and WALL_TYPE_QQ_FACE rows on one layout. The wallType
     * check further down is what gives each of them its own mask drawable in ivGl.
     */
    private fun onBindFace(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as FaceItemBinding
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.thumbUrl
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    Glide.with(holder.itemView.context).load(oriImage)
                        .error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).override(486, 810)
                        .transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivPic)
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }
        // Rows reach this binder only through the wallType fallback of getItemViewType. So
        // wallType here is one of the two face constants and one of the branches resets ivGl on
        // each bind.
        when (item.wallType) {
            WALL_TYPE_WECHAT_FACE -> {
                //微信来电
                binding.ivGl.setImageResource(R.drawable.pic_wechat_mask)
            }

            WALL_TYPE_QQ_FACE -> {
                //qq 来电
                binding.ivGl.setImageResource(R.drawable.pic_qq_mask)
            }
        }

        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        // A new FaceCollectClick is built on each bind from the current item, holder, binding and
        // this adapter.
        binding.btnCollect.setDebouncedClickListener(FaceCollectClick(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Same flow as onBindFace without the mask step, except that the main image goes into ivIcon
     * rather than ivPic.
     */
    private fun onBindFaceGlobal(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as FaceGlobalItemBinding
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.thumbUrl
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    Glide.with(holder.itemView.context).load(oriImage)
                        .error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).override(486, 810)
                        .transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivIcon)
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }
        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        binding.btnCollect.setDebouncedClickListener(FaceGlobalCollectClick(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * The main image comes from picBigUrl, not thumbUrl, and is still decoded at 486 x 810 px with
     * crop and rounding. A null picBigUrl means neither the image nor the avatar is requested.
     */
    private fun onBindGL(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as GlItemBinding
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.picBigUrl
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    Glide.with(holder.itemView.context).load(oriImage)
                        .error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).override(486, 810).transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivPic)
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }

        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        binding.btnCollect.setDebouncedClickListener(GlCollectClick(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Like onBindPuzzle, this loads oriImage with no fixed decode size, so the request follows the
     * measured size of ivPic. The rest of the card uses PicTemplateCollectClick and the shared
     * pattern.
     */
    private fun onBindPicTemplate(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as PicTemplateItemBinding
        if (holder.itemView.context.isNetworkAvailable()) {
            val oriImage: String? = item.oriImage
            if (oriImage != null) {
                if (holder.itemView.context.isNetworkAvailable()) {
                    Glide.with(holder.itemView.context).load(oriImage)
                        .error(R.drawable.ic_pic_list_default)
                        .placeholder(R.drawable.ic_pic_list_default).transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    (10 * Resources.getSystem().displayMetrics.density).toInt()
                                )
                            )
                        ).into(binding.ivPic)
                    Glide.with(holder.itemView.context).load(item.headimgurl)
                        .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                        .transform(CircleCrop()).into(binding.ivHead)
                }
            }
        }
        binding.tvTitle.text = item.title
        binding.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            //收藏
            binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.btnCollect.setImageResource(R.drawable.ic_collect_0)
        }
        binding.tvNum.text = "${item.useNum.formatCount()}人喜欢"
        //收藏
        binding.btnCollect.setDebouncedClickListener(PicTemplateCollectClick(item, holder, binding, this))

        //vip标识
        binding.picVip.visibility = if (item.useAccess != 1 && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //bought
        binding.tvBought.visibility = if (item.haveBuyWall && isVip()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.icXf.visibility = if (item.paperSource != 3) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.root.setDebouncedClickListener {
            itemLongClickListener?.invoke(item)
        }
    }

    /**
     * Keeps the inflated binding so that each binder can cast it back to the class
     * onCreateViewHolder chose for that view type. The binding's root becomes the holder's
     * itemView.
     */
    class BindingViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
}
