/*
 * Feeds a RecyclerView with a mixed list of SourceListResult entries: wallpaper-style cells, a
 * native ad cell, a search express-ad cell, a special guide cell and a banner cell.
 * getItemViewType turns each entry's flags or wallType into an integer code. onCreateViewHolder
 * inflates the ViewBinding for that code, and onBindViewHolder routes the same code to one bind
 * method, which casts the binding back to its concrete class. Most wallpaper bind methods repeat
 * one pattern: Glide loads of a picture and the uploader avatar, a title, a collect toggle that
 * mutates the entry and reports through onCollectChanged, pay badges driven by AdConfig2.payMode,
 * and a root tap through onItemClick. The host owns the items list and the callback properties,
 * and a callback left null makes the matching tap do nothing.
 */
package com.welsatec.fz.ui.main

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding
import app.tracking.ImageLoadUtils
import ext.loadRoundedUrlWithRadius
import ext.setDebouncedClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.HomePop
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.utils.formatCount
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import databinding.SourceItemAdBinding
import databinding.SourceItemAvatarDiyBinding
import databinding.SourceItemAvatarBinding
import databinding.SourceItemBannerBinding
import databinding.SourceItemCallingQqBinding
import databinding.SourceItemCallingWechatBinding
import databinding.SourceItemChargeBinding
import databinding.SourceItemDynamicBinding
import databinding.SourceItemFaceGlobalBinding
import databinding.SourceItemFaceBinding
import databinding.SourceItemGlBinding
import databinding.SourceItemPicBinding
import databinding.SourceItemPicTemplateBinding
import databinding.SourceItemPuzzleBinding
import databinding.SourceItemAdSearchBinding
import databinding.SourceItemSpeBinding
import download.DownloadConfirmHelper
import h2.CenterCrop
import h2.CircleCrop
import h2.RoundedCorners
import common.AdConfig2
import common.GlideRequests

/**
 * Adapter state is only the items list plus the nullable callbacks, and nothing is cached per
 * position. Every bind rebuilds the row from its entry and reattaches its listeners, so a recycled
 * holder reacts with the entry it was last bound to rather than an earlier one.
 */
class SourceItemAdapter : RecyclerView.Adapter<SourceItemAdapter.BindingViewHolder>() {

    companion object {
        const val TAG = "SourceItemAdapter"
    }

    /**
     * Backing list read by position in getItemCount, getItemViewType and onBindViewHolder. The
     * adapter never calls a notify method on itself, so whoever mutates this list must call the
     * matching notify method. Otherwise positions and view types fall out of step with the rows on
     * screen.
     */
    val items = ArrayList<SourceListResult>()
    /**
     * Hook for native ad clicks, typed with the ad object rather than the list entry; bindAd hands
     * this adapter, together with the entry, to AdInteractionListener.
     */
    var onNativeAdClick: ((NativeUnifiedADData) -> Unit)? = null
    /**
     * Receives the entry's specialContent when a special guide row (view type 103) is tapped.
     * bindSpecial unwraps it with !!, so this hook expects a non-null value.
     */
    var onSpecialClick: ((HomePop) -> Unit)? = null

    /**
     * Called after a collect button tap, once the entry's isCollect has already been flipped and
     * the icon redrawn, so the last argument is the new state. Nothing in the adapter reverts the
     * flag, so any undo is up to the receiver.
     */
    var onCollectChanged: ((id: Int, type: String, source: String, isCollect: Boolean) -> Unit)? =
        null

    /**
     * Root-view tap for every wallpaper-style row bound through a bind method with view codes from
     * 1 to 15. It receives the bound entry itself.
     */
    var onItemClick: ((SourceListResult) -> Unit)? = null

    /**
     * Tap on one image inside a banner row. It receives the inner element from bannerData, not the
     * outer entry that carries the banner.
     */
    var onItemAction: ((SourceListResult) -> Unit)? = null

    /**
     * Holds the binding as the base ViewBinding type so one holder class fits every layout. Each
     * bind method casts it back, which works only while onCreateViewHolder and onBindViewHolder
     * agree on which code maps to which binding class.
     */
    class BindingViewHolder(val binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Inflates without attaching (false) so RecyclerView can add the view itself. Codes 4 and 5
     * share the face layout. Any code not listed, for example a wallType of 8 or 14, falls to the
     * dynamic layout; onBindViewHolder has no branch for those codes, so such a row shows the
     * layout as inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ViewBinding = when (viewType) {
            103 -> SourceItemSpeBinding.inflate(inflater, parent, false)
            104 -> SourceItemBannerBinding.inflate(inflater, parent, false)
            101 -> SourceItemAdBinding.inflate(inflater, parent, false)
            102 -> SourceItemAdSearchBinding.inflate(inflater, parent, false)
            11 -> SourceItemPuzzleBinding.inflate(inflater, parent, false)
            12 -> SourceItemAvatarDiyBinding.inflate(inflater, parent, false)
            6 -> SourceItemAvatarBinding.inflate(inflater, parent, false)
            15 -> SourceItemGlBinding.inflate(inflater, parent, false)
            9 -> SourceItemPicTemplateBinding.inflate(inflater, parent, false)
            7 -> SourceItemCallingWechatBinding.inflate(inflater, parent, false)
            10 -> SourceItemCallingQqBinding.inflate(inflater, parent, false)
            2 -> SourceItemDynamicBinding.inflate(inflater, parent, false)
            13 -> SourceItemFaceGlobalBinding.inflate(inflater, parent, false)
            4 -> SourceItemFaceBinding.inflate(inflater, parent, false)
            5 -> SourceItemFaceBinding.inflate(inflater, parent, false)
            3 -> SourceItemChargeBinding.inflate(inflater, parent, false)
            1 -> SourceItemPicBinding.inflate(inflater, parent, false)
            else -> {
                SourceItemDynamicBinding.inflate(inflater, parent, false)
            }
        }
        return BindingViewHolder(binding)
    }

    /**
     * Switches on holder.itemViewType, the code getItemViewType gave for this holder, so the cast
     * inside each bind method matches the inflated binding. Example: an entry with wallType 5 and
     * no flags gets code 5, the face layout, and bindFace.
     */
    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = items[position]
        when (holder.itemViewType) {
            1 -> bindPic(holder, item)
            2 -> bindDynamic(holder, item)
            3 -> bindCharge(holder, item)
            4 -> bindFace(holder, item)
            5 -> bindFace(holder, item)
            6 -> bindAvatar(holder, item)
            7 -> bindCallingWechat(holder, item)
            9 -> bindPicTemplate(holder, item)
            10 -> bindCallingQq(holder, item)
            11 -> bindPuzzle(holder, item)
            12 -> bindAvatarDiy(holder, item)
            13 -> bindFaceGlobal(holder, item)
            15 -> bindGl(holder, item)
            101 -> bindAd(holder, item)
            102 -> bindSearchAd(holder, item)
            103 -> bindSpecial(holder, item)
            104 -> bindBanner(holder, item)
        }
    }

    /**
     * Binds a native ad row and requires data.ad to be non-null, since every access uses !!. The
     * steps run in this order: text fields, then bindAdToView with the container and click view,
     * then the video-or-image branch, and last the download-confirm and event listeners, which are
     * set again on the same ad object at each rebind.
     */
    private fun bindAd(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemAdBinding
        // Title and description are copied straight from the ad object with no fallback text.
        binding.tvTitle.text = data.ad!!.title
        binding.tvDesc.text = data.ad!!.desc
        // Only clickView is listed as a clickable view; the null third argument is passed through
        // as is.
        data.ad!!.bindAdToView(
            holder.itemView.context,
            binding.adContainer,
            null,
            listOf(binding.clickView),
        )
        // Pattern type 2 takes the video path, and every other value shows a static image. Both
        // branches set the visibility of both views because a recycled holder may still carry the
        // other state from a previous ad.
        val adPatternType: Int = data.ad!!.adPatternType
        if (adPatternType == 2) {
            binding.ivImage.visibility = View.GONE
            binding.mediaView.visibility = View.VISIBLE
            // A fresh builder on each bind: autoplay under policy 1, muted in the list, with a
            // cover image and progress bar, a detail page that plays with sound, and user control
            // turned off.
            val builder: VideoOption.Builder = VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .setNeedCoverImage(true)
                .setNeedProgressBar(true)
                .setEnableDetailPage(true)
                .setEnableUserControl(false)
                .setDetailPageMuted(false)
            // Attaches the video to mediaView with the options above and a new AdVideoListener for
            // this bind.
            data.ad!!.bindMediaView(
                binding.mediaView,
                builder.build(),
                AdVideoListener()
            )
        } else {
            binding.mediaView.visibility = View.GONE
            binding.ivImage.visibility = View.VISIBLE
            // When ImageLoadUtils.isContextAlive reports false, no load starts and ivImage keeps
            // whatever drawable it had; the radius 10 is handed to the extension unchanged.
            if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                binding.ivImage.loadRoundedUrlWithRadius(data.ad!!.imgUrl, 10)
            }
        }
        data.ad!!.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER)
        // The event listener is built from this entry and this adapter on every bind, replacing
        // the one set for whatever the holder showed before.
        data.ad!!.setNativeAdEventListener(AdInteractionListener(data, this))
    }

    /**
     * Binds an express ad into the row's container for view type 102; a null expressAd skips
     * showAd entirely.
     */
    private fun bindSearchAd(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemAdSearchBinding
        val lp: ViewGroup.LayoutParams = holder.itemView.layoutParams
        // The params are StaggeredGridLayoutManager.LayoutParams only under a staggered grid.
        // There isFullSpan stretches the ad across every column; under any other layout manager
        // the check fails and the row keeps its normal width.
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = true
        }
        data.expressAd?.showAd(binding.container)
    }

    /**
     * Square avatar cell (view type 12 uses the DIY twin below, this one is type 6). Both the
     * picture load and the avatar load sit inside oriImage?.let, so a null oriImage skips both and
     * the views keep their previous drawables. The picture is requested at 486 by 486 pixels, then
     * center-cropped and rounded.
     */
    private fun bindAvatar(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemAvatarBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.oriImage?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    // The corner radius is 10 dp converted with the system display density.
                    // Example: density 3.0 gives 30 px, and density 2.75 gives 27.5, truncated to
                    // 27 by toInt.
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 486)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)

                    // The avatar goes through plain Glide rather than GlideRequests and is cropped
                    // to a circle; default_avatar serves as both placeholder and error image.
                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }
        // 标题
        binding.tvTitle.text = data.title ?: ""
        // Hides the title view when title is null or empty instead of leaving a blank line; the
        // text was already set to an empty string for null just above.
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        // formatCount renders useNum, and a fixed Chinese suffix meaning "people like" is
        // appended.
        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        // A new debounced listener replaces the old one on each bind, so the lambda always
        // captures the current entry. The tap flips isCollect on the entry object itself, so later
        // rebinds of this position read the new state. The icon is updated at once, and only then
        // is the host told.
        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        // The VIP badge shows only when payMode is 1 and useAccess is anything but 1. Example:
        // useAccess 0 with payMode 1 shows it; useAccess 1, or any payMode other than 1, hides it.
        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        // The bought badge needs both haveBuyWall and payMode 1. With any other payMode, both
        // badges stay hidden whatever the entry says.
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        // Shown only for paperSource 3; every other value, including a recycled holder's previous
        // state, ends up hidden.
        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        // Root tap passes the whole entry and, like the collect button, gets a new listener on
        // each bind.
        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }
    }

    /**
     * Same steps as bindAvatar on the DIY avatar binding: oriImage at 486 by 486 with center crop
     * and rounded corners, circle avatar, title, collect toggle, pay badges and root tap.
     */
    private fun bindAvatarDiy(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemAvatarDiyBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.oriImage?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 486)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)

                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }
        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }

    }

    /**
     * Banner row (view type 104). A new BannerImageAdapter over data.bannerData is created and set
     * on every bind, so the banner always reflects the current entry. Inside onBindView, the
     * parameter named data shadows the outer entry and is one banner element.
     */
    private fun bindBanner(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemBannerBinding
        binding.banner.setAdapter(object : BannerImageAdapter<SourceListResult>(data.bannerData) {
            override fun onBindView(
                holder: BannerImageHolder,
                data: SourceListResult,
                position: Int,
                size: Int,
            ) {
                // Prefers detailUrl and falls back to coverUrl when detailUrl is null or empty.
                // Example: detailUrl "" with coverUrl set loads coverUrl; both null passes null to
                // Glide.
                val path: String? = if (data.detailUrl.isNullOrEmpty()) {
                    data.coverUrl
                } else {
                    data.detailUrl
                }
                // Glide is scoped to the banner image view rather than a context, and no context
                // check, placeholder or transform is applied here.
                Glide.with(holder.itemView).load(path).into(holder.imageView)
                // Each banner image reports its own element through onItemAction.
                holder.imageView.setDebouncedClickListener {
                    run {
                        onItemAction?.invoke(data)
                    }
                }
            }
        })
        // A new CircleIndicator from the holder's context is set on every bind, after the adapter.
        binding.banner.setIndicator(CircleIndicator(holder.itemView.context))
    }

    /**
     * Special guide row (view type 103). Unlike the wallpaper rows, there is no context check
     * before loading. Only rounded corners are applied, with no crop or size override, and a null
     * specialContent yields a null image model.
     */
    private fun bindSpecial(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemSpeBinding
        GlideRequests.with(holder.itemView.context)
            .load(data.specialContent?.guideImage)
            .placeholder(R.drawable.ic_pic_list_default)
            .error(R.drawable.ic_pic_list_default)
            .transform(MultiTransformation(RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())))
            .into(binding.ivGuide)
        // The click handler requires specialContent to be non-null (!!), even though the image
        // load above accepts null.
        binding.root.setDebouncedClickListener {
            onSpecialClick?.invoke(data.specialContent!!)
        }
    }

    /**
     * WeChat calling-screen cell (view type 7). thumbUrl is loaded at 486 by 810 with center crop
     * and rounded corners, and the avatar loads only when thumbUrl is non-null because both sit
     * inside the same let.
     */
    private fun bindCallingWechat(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemCallingWechatBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.thumbUrl?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 810)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)
                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }

        // The mask follows wallType: 4 picks the WeChat mask and 5 the QQ mask. Any other value
        // leaves ivMask as the layout or an earlier bind left it.
        when (data.wallType) {
            4 -> binding.ivMask.setImageResource(R.drawable.pic_wechat_mask)
            5 -> binding.ivMask.setImageResource(R.drawable.pic_qq_mask)
        }

        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }
    }

    /**
     * Dynamic cell (view type 2). Unlike the other wallpaper rows, thumbUrl is loaded without a
     * null check and with no crop or rounding, only resized to 486 by 810.
     */
    private fun bindDynamic(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemDynamicBinding

        // Glide treats a null model as a failed load, so a missing thumbUrl shows
        // ic_pic_list_default instead of a recycled picture.
        val mainUrl = data.thumbUrl

        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            Glide.with(holder.itemView.context)
                .load(mainUrl)
                .placeholder(R.drawable.ic_pic_list_default)
                .error(R.drawable.ic_pic_list_default)
                .override(486, 810)
                .into(binding.ivPic)

            // The avatar load does not depend on thumbUrl here, so it runs whenever the context
            // check passes.
            Glide.with(holder.itemView.context)
                .load(data.headimgurl)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(CircleCrop())
                .into(binding.ivAvatar)
        }

        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }
    }

    /**
     * Template picture cell (view type 9). oriImage gets center crop and rounded corners but no
     * override, so Glide sizes the request from ivPic's own dimensions; a null oriImage skips both
     * loads.
     */
    private fun bindPicTemplate(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemPicTemplateBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.oriImage?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)
                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }
        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }

    }

    /**
     * QQ calling-screen cell (view type 10). It follows the same steps as bindCallingWechat,
     * including the wallType mask switch, on its own binding class.
     */
    private fun bindCallingQq(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemCallingQqBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.thumbUrl?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 810)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)
                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }

        when (data.wallType) {
            4 -> binding.ivMask.setImageResource(R.drawable.pic_wechat_mask)
            5 -> binding.ivMask.setImageResource(R.drawable.pic_qq_mask)
        }

        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }

    }

    /**
     * Cell for view type 15. Its picture comes from picBigUrl rather than thumbUrl or oriImage and
     * is requested at 486 by 810. A null picBigUrl skips both the picture load and the avatar
     * load.
     */
    private fun bindGl(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemGlBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.picBigUrl?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 810)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)
                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }

        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }

    }

    /**
     * Puzzle cell (view type 11). Like bindPicTemplate, it loads oriImage with no override, so the
     * target size comes from ivPic.
     */
    private fun bindPuzzle(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemPuzzleBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.oriImage?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)
                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }
        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }

    }

    /**
     * Charge cell (view type 3): thumbUrl at 486 by 810 with center crop and rounded corners, then
     * the shared title, collect, badge and tap steps.
     */
    private fun bindCharge(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemChargeBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.thumbUrl?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 810)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)
                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }

        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }

    }

    /**
     * Global face cell (view type 13). It runs the same steps as bindCharge on
     * SourceItemFaceGlobalBinding, with no mask handling.
     */
    private fun bindFaceGlobal(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemFaceGlobalBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.thumbUrl?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 810)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)
                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }

        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }

    }

    /**
     * Face cell shared by view types 4 and 5. getItemViewType returns wallType for entries without
     * flags, so wallType here is 4 or 5 and the switch below always picks a mask.
     */
    private fun bindFace(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemFaceBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.thumbUrl?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 810)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)
                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }

        // Example: an entry with wallType 5 was inflated as code 5, reaches this switch with 5 and
        // gets pic_qq_mask; wallType 4 gets pic_wechat_mask.
        when (data.wallType) {
            4 -> binding.ivMask.setImageResource(R.drawable.pic_wechat_mask)
            5 -> binding.ivMask.setImageResource(R.drawable.pic_qq_mask)
        }

        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }

    }

    /**
     * Plain picture cell (view type 1): thumbUrl at 486 by 810 with center crop and rounded
     * corners, and the avatar only when thumbUrl is non-null.
     */
    private fun bindPic(holder: BindingViewHolder, data: SourceListResult) {
        val binding = holder.binding as SourceItemPicBinding
        if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
            data.thumbUrl?.let {
                if(ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                    GlideRequests.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .override(486, 810)
                        .transform(
                            MultiTransformation(
                                CenterCrop(), // 先等比例缩放并居中裁剪
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(binding.ivPic)
                    Glide.with(holder.itemView.context)
                        .load(data.headimgurl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(CircleCrop())
                        .into(binding.ivAvatar)
                }
            }
        }

        // 标题
        binding.tvTitle.text = data.title ?: ""
        binding.tvTitle.visibility =
            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 收藏状态
        if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
        else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

        binding.tvUseNum.text = formatCount(data.useNum) + "人喜欢"

        // As in the other rows, the tap mutates the entry before calling onCollectChanged, so a
        // rebind after scrolling keeps the toggled icon whether or not the host has reacted.
        binding.btnCollect.setDebouncedClickListener {
            data.isCollect = !data.isCollect
            if (data.isCollect) binding.btnCollect.setImageResource(R.drawable.ic_collect_1)
            else binding.btnCollect.setImageResource(R.drawable.ic_collect_0)

            onCollectChanged?.invoke(
                data.wallpaperId,
                data.paperType,
                data.wallpaperSource,
                data.isCollect
            )
        }

        binding.picVip.visibility =
            if (data.useAccess != 1 && AdConfig2.payMode == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (data.haveBuyWall && AdConfig2.payMode == 1) View.VISIBLE else View.GONE

        binding.icXf.visibility =
            if (data.paperSource == 3) View.VISIBLE else View.GONE

        binding.root.setDebouncedClickListener {
            onItemClick?.invoke(data)
        }

    }

    /**
     * The count reads items directly and stays correct only while every change to the list is
     * paired with a notify call.
     */
    override fun getItemCount() = items.size

    /**
     * Flags are checked in a fixed order: isAd gives 101, then isAdInSearch gives 102, isSpecial
     * gives 103 and isBanner gives 104. Only when none is set does wallType become the view type.
     * Example: an entry with both isAd and isBanner true is bound as a native ad. wallType is used
     * as is, so a row is bound only when it matches a code that onBindViewHolder handles.
     */
    override fun getItemViewType(position: Int): Int {
        val data = items[position]
        if (data.isAd) {
            return 101
        }
        if (data.isAdInSearch) {
            return 102
        } else if (data.isSpecial) {
            return 103
        } else if (data.isBanner) {
            return 104
        } else {
            return data.wallType
        }
    }

}
