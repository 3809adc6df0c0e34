package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.welsatec.sweetfun.R;
import com.welsatec.sweetfun.widget.image.GlideImageView;

/**
 * Binds charge_pic_detail: a ConstraintLayout root and its iv_pic, progress_bar, tv_time, tv_date,
 * tv_day, iv_back, icShell, layout_bottom, tv_title, rv_tags, iv_avatar, tv_use_num, pic_vip,
 * tv_bought, ll_collect, lottie_like, tv_collect, tv_collect_num, ll_download, tv_download,
 * ll_set_charge views, all required.
 */
public final class ChargePicDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView ivPic;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView icShell;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvUseNum;

  @NonNull
  public final ImageView picVip;

  @NonNull
  public final TextView tvBought;

  @NonNull
  public final LinearLayout llCollect;

  @NonNull
  public final LottieAnimationView lottieLike;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvCollectNum;

  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final LinearLayout llSetCharge;

  private ChargePicDetailBinding(@NonNull ConstraintLayout rootView, @NonNull GlideImageView ivPic,
      @NonNull ProgressBar progressBar, @NonNull TextView tvTime, @NonNull TextView tvDate,
      @NonNull TextView tvDay, @NonNull ImageView ivBack, @NonNull ImageView icShell,
      @NonNull LinearLayout layoutBottom, @NonNull TextView tvTitle, @NonNull RecyclerView rvTags,
      @NonNull ImageView ivAvatar, @NonNull TextView tvUseNum, @NonNull ImageView picVip,
      @NonNull TextView tvBought, @NonNull LinearLayout llCollect,
      @NonNull LottieAnimationView lottieLike, @NonNull TextView tvCollect,
      @NonNull TextView tvCollectNum, @NonNull LinearLayout llDownload,
      @NonNull TextView tvDownload, @NonNull LinearLayout llSetCharge) {
    this.rootView = rootView;
    this.ivPic = ivPic;
    this.progressBar = progressBar;
    this.tvTime = tvTime;
    this.tvDate = tvDate;
    this.tvDay = tvDay;
    this.ivBack = ivBack;
    this.icShell = icShell;
    this.layoutBottom = layoutBottom;
    this.tvTitle = tvTitle;
    this.rvTags = rvTags;
    this.ivAvatar = ivAvatar;
    this.tvUseNum = tvUseNum;
    this.picVip = picVip;
    this.tvBought = tvBought;
    this.llCollect = llCollect;
    this.lottieLike = lottieLike;
    this.tvCollect = tvCollect;
    this.tvCollectNum = tvCollectNum;
    this.llDownload = llDownload;
    this.tvDownload = tvDownload;
    this.llSetCharge = llSetCharge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargePicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargePicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.charge_pic_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargePicDetailBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.iv_pic;
      GlideImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.icShell;
      ImageView icShell = ViewBindings.findChildViewById(rootView, id);
      if (icShell == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.rv_tags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_use_num;
      TextView tvUseNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUseNum == null) {
        break missingId;
      }

      id = R.id.pic_vip;
      ImageView picVip = ViewBindings.findChildViewById(rootView, id);
      if (picVip == null) {
        break missingId;
      }

      id = R.id.tv_bought;
      TextView tvBought = ViewBindings.findChildViewById(rootView, id);
      if (tvBought == null) {
        break missingId;
      }

      id = R.id.ll_collect;
      LinearLayout llCollect = ViewBindings.findChildViewById(rootView, id);
      if (llCollect == null) {
        break missingId;
      }

      id = R.id.lottie_like;
      LottieAnimationView lottieLike = ViewBindings.findChildViewById(rootView, id);
      if (lottieLike == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tv_collect_num;
      TextView tvCollectNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectNum == null) {
        break missingId;
      }

      id = R.id.ll_download;
      LinearLayout llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.ll_set_charge;
      LinearLayout llSetCharge = ViewBindings.findChildViewById(rootView, id);
      if (llSetCharge == null) {
        break missingId;
      }

      return new ChargePicDetailBinding((ConstraintLayout) rootView, ivPic, progressBar, tvTime,
          tvDate, tvDay, ivBack, icShell, layoutBottom, tvTitle, rvTags, ivAvatar, tvUseNum, picVip,
          tvBought, llCollect, lottieLike, tvCollect, tvCollectNum, llDownload, tvDownload,
          llSetCharge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
