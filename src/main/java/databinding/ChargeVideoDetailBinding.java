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
 * Binds charge_video_detail: a ConstraintLayout root and its video_container, cover_image,
 * loading_cover, loading_animation, date_text, week_text, full_date_text, back_button, icShell,
 * bottom_layout, title_text, tag_recycler, avatar_image, use_count, pic_vip, tv_bought,
 * collect_button, like_animation, collect_text, collect_count, download_button, download_text,
 * share_button views, all required.
 */
public final class ChargeVideoDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final LinearLayout loadingCover;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView weekText;

  @NonNull
  public final TextView fullDateText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView icShell;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView tagRecycler;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView useCount;

  @NonNull
  public final ImageView picVip;

  @NonNull
  public final TextView tvBought;

  @NonNull
  public final LinearLayout collectButton;

  @NonNull
  public final LottieAnimationView likeAnimation;

  @NonNull
  public final TextView collectText;

  @NonNull
  public final TextView collectCount;

  @NonNull
  public final LinearLayout downloadButton;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final LinearLayout shareButton;

  private ChargeVideoDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout videoContainer, @NonNull ImageView coverImage,
      @NonNull LinearLayout loadingCover, @NonNull LottieAnimationView loadingAnimation,
      @NonNull TextView dateText, @NonNull TextView weekText, @NonNull TextView fullDateText,
      @NonNull ImageView backButton, @NonNull ImageView icShell, @NonNull LinearLayout bottomLayout,
      @NonNull TextView titleText, @NonNull RecyclerView tagRecycler,
      @NonNull ImageView avatarImage, @NonNull TextView useCount, @NonNull ImageView picVip,
      @NonNull TextView tvBought, @NonNull LinearLayout collectButton,
      @NonNull LottieAnimationView likeAnimation, @NonNull TextView collectText,
      @NonNull TextView collectCount, @NonNull LinearLayout downloadButton,
      @NonNull TextView downloadText, @NonNull LinearLayout shareButton) {
    this.rootView = rootView;
    this.videoContainer = videoContainer;
    this.coverImage = coverImage;
    this.loadingCover = loadingCover;
    this.loadingAnimation = loadingAnimation;
    this.dateText = dateText;
    this.weekText = weekText;
    this.fullDateText = fullDateText;
    this.backButton = backButton;
    this.icShell = icShell;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
    this.tagRecycler = tagRecycler;
    this.avatarImage = avatarImage;
    this.useCount = useCount;
    this.picVip = picVip;
    this.tvBought = tvBought;
    this.collectButton = collectButton;
    this.likeAnimation = likeAnimation;
    this.collectText = collectText;
    this.collectCount = collectCount;
    this.downloadButton = downloadButton;
    this.downloadText = downloadText;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.charge_video_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeVideoDetailBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.loading_cover;
      LinearLayout loadingCover = ViewBindings.findChildViewById(rootView, id);
      if (loadingCover == null) {
        break missingId;
      }

      id = R.id.loading_animation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.week_text;
      TextView weekText = ViewBindings.findChildViewById(rootView, id);
      if (weekText == null) {
        break missingId;
      }

      id = R.id.full_date_text;
      TextView fullDateText = ViewBindings.findChildViewById(rootView, id);
      if (fullDateText == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.icShell;
      ImageView icShell = ViewBindings.findChildViewById(rootView, id);
      if (icShell == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tag_recycler;
      RecyclerView tagRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tagRecycler == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.use_count;
      TextView useCount = ViewBindings.findChildViewById(rootView, id);
      if (useCount == null) {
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

      id = R.id.collect_button;
      LinearLayout collectButton = ViewBindings.findChildViewById(rootView, id);
      if (collectButton == null) {
        break missingId;
      }

      id = R.id.like_animation;
      LottieAnimationView likeAnimation = ViewBindings.findChildViewById(rootView, id);
      if (likeAnimation == null) {
        break missingId;
      }

      id = R.id.collect_text;
      TextView collectText = ViewBindings.findChildViewById(rootView, id);
      if (collectText == null) {
        break missingId;
      }

      id = R.id.collect_count;
      TextView collectCount = ViewBindings.findChildViewById(rootView, id);
      if (collectCount == null) {
        break missingId;
      }

      id = R.id.download_button;
      LinearLayout downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.download_text;
      TextView downloadText = ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.share_button;
      LinearLayout shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      return new ChargeVideoDetailBinding((ConstraintLayout) rootView, videoContainer, coverImage,
          loadingCover, loadingAnimation, dateText, weekText, fullDateText, backButton, icShell,
          bottomLayout, titleText, tagRecycler, avatarImage, useCount, picVip, tvBought,
          collectButton, likeAnimation, collectText, collectCount, downloadButton, downloadText,
          shareButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
