package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.welsatec.sweetfun.R;
import com.welsatec.sweetfun.widget.image.CircleProgressView;
import com.welsatec.sweetfun.widget.image.GlideImageView;

/**
 * Binds activity_multi_media_push: a ConstraintLayout root and its pic_layout, img, progress_view,
 * video_layout, container, img_thumb, ll_loading_view, loading_view, iv_back, ll_original_pic,
 * iv_original_pic, tv_original_pic, ll_lock, ll_desktop views, all required.
 */
public final class MultiMediaPushBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout pictureLayout;

  @NonNull
  public final GlideImageView img;

  @NonNull
  public final CircleProgressView progressView;

  @NonNull
  public final RelativeLayout videoLayout;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final LinearLayout ivBack;

  @NonNull
  public final LinearLayout btnDownload;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final TextView tvOriginal;

  @NonNull
  public final LinearLayout btnSetLock;

  @NonNull
  public final LinearLayout btnSetDesktop;

  private MultiMediaPushBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout pictureLayout, @NonNull GlideImageView img,
      @NonNull CircleProgressView progressView, @NonNull RelativeLayout videoLayout,
      @NonNull FrameLayout videoContainer, @NonNull ImageView ivCover,
      @NonNull LinearLayout loadingLayout, @NonNull LottieAnimationView loadingView,
      @NonNull LinearLayout ivBack, @NonNull LinearLayout btnDownload,
      @NonNull ImageView ivDownload, @NonNull TextView tvOriginal, @NonNull LinearLayout btnSetLock,
      @NonNull LinearLayout btnSetDesktop) {
    this.rootView = rootView;
    this.pictureLayout = pictureLayout;
    this.img = img;
    this.progressView = progressView;
    this.videoLayout = videoLayout;
    this.videoContainer = videoContainer;
    this.ivCover = ivCover;
    this.loadingLayout = loadingLayout;
    this.loadingView = loadingView;
    this.ivBack = ivBack;
    this.btnDownload = btnDownload;
    this.ivDownload = ivDownload;
    this.tvOriginal = tvOriginal;
    this.btnSetLock = btnSetLock;
    this.btnSetDesktop = btnSetDesktop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiMediaPushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiMediaPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_multi_media_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiMediaPushBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.pic_layout;
      ConstraintLayout pictureLayout = ViewBindings.findChildViewById(rootView, id);
      if (pictureLayout == null) {
        break missingId;
      }

      id = R.id.img;
      GlideImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.progress_view;
      CircleProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.video_layout;
      RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.img_thumb;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ll_loading_view;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      LinearLayout ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_original_pic;
      LinearLayout btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.iv_original_pic;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.tv_original_pic;
      TextView tvOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginal == null) {
        break missingId;
      }

      id = R.id.ll_lock;
      LinearLayout btnSetLock = ViewBindings.findChildViewById(rootView, id);
      if (btnSetLock == null) {
        break missingId;
      }

      id = R.id.ll_desktop;
      LinearLayout btnSetDesktop = ViewBindings.findChildViewById(rootView, id);
      if (btnSetDesktop == null) {
        break missingId;
      }

      return new MultiMediaPushBinding((ConstraintLayout) rootView, pictureLayout, img,
          progressView, videoLayout, videoContainer, ivCover, loadingLayout, loadingView, ivBack,
          btnDownload, ivDownload, tvOriginal, btnSetLock, btnSetDesktop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
