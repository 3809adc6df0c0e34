package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.welsatec.sweetfun.R;

/**
 * Binds activity_gl_detail: a ConstraintLayout root and its preview_container, iv_back, icShell,
 * layout_detail, tv_title, rv_tags, iv_avatar, pic_vip, tv_bought, ll_actions, ll_collect,
 * lottie_like, tv_collect, tv_collect_count, ll_original_pic, iv_download, tv_download, ll_desktop,
 * tv views, all required.
 */
public final class ActivityGlDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView icShell;

  @NonNull
  public final LinearLayout layoutDetail;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView picVip;

  @NonNull
  public final TextView tvBought;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final LinearLayout llCollect;

  @NonNull
  public final LottieAnimationView lottieLike;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvCollectCount;

  @NonNull
  public final LinearLayout llOriginalPic;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final LinearLayout llDesktop;

  @NonNull
  public final TextView tv;

  private ActivityGlDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout previewContainer, @NonNull ImageView ivBack, @NonNull ImageView icShell,
      @NonNull LinearLayout layoutDetail, @NonNull TextView tvTitle, @NonNull RecyclerView rvTags,
      @NonNull ImageView ivAvatar, @NonNull ImageView picVip, @NonNull TextView tvBought,
      @NonNull LinearLayout llActions, @NonNull LinearLayout llCollect,
      @NonNull LottieAnimationView lottieLike, @NonNull TextView tvCollect,
      @NonNull TextView tvCollectCount, @NonNull LinearLayout llOriginalPic,
      @NonNull ImageView ivDownload, @NonNull TextView tvDownload, @NonNull LinearLayout llDesktop,
      @NonNull TextView tv) {
    this.rootView = rootView;
    this.previewContainer = previewContainer;
    this.ivBack = ivBack;
    this.icShell = icShell;
    this.layoutDetail = layoutDetail;
    this.tvTitle = tvTitle;
    this.rvTags = rvTags;
    this.ivAvatar = ivAvatar;
    this.picVip = picVip;
    this.tvBought = tvBought;
    this.llActions = llActions;
    this.llCollect = llCollect;
    this.lottieLike = lottieLike;
    this.tvCollect = tvCollect;
    this.tvCollectCount = tvCollectCount;
    this.llOriginalPic = llOriginalPic;
    this.ivDownload = ivDownload;
    this.tvDownload = tvDownload;
    this.llDesktop = llDesktop;
    this.tv = tv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGlDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGlDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gl_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGlDetailBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.preview_container;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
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

      id = R.id.layout_detail;
      LinearLayout layoutDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetail == null) {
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

      id = R.id.ll_actions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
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

      id = R.id.tv_collect_count;
      TextView tvCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectCount == null) {
        break missingId;
      }

      id = R.id.ll_original_pic;
      LinearLayout llOriginalPic = ViewBindings.findChildViewById(rootView, id);
      if (llOriginalPic == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.ll_desktop;
      LinearLayout llDesktop = ViewBindings.findChildViewById(rootView, id);
      if (llDesktop == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      return new ActivityGlDetailBinding((ConstraintLayout) rootView, previewContainer, ivBack,
          icShell, layoutDetail, tvTitle, rvTags, ivAvatar, picVip, tvBought, llActions, llCollect,
          lottieLike, tvCollect, tvCollectCount, llOriginalPic, ivDownload, tvDownload, llDesktop,
          tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
