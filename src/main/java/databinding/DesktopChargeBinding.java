package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.welsatec.sweetfun.R;
import com.welsatec.sweetfun.widget.image.GlideImageView;

/**
 * Binds desktop_charge: a ConstraintLayout root and its image_layout, img, progress_bar,
 * video_layout, video_container, cover, loading_layout, loading_view, btn_close, bottom_layout,
 * tv_time, tv_week, tv_date, tv_battery views, all required.
 */
public final class DesktopChargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final GlideImageView img;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvWeek;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvBattery;

  private DesktopChargeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout imageLayout,
      @NonNull GlideImageView img, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout videoLayout, @NonNull FrameLayout videoContainer,
      @NonNull ImageView cover, @NonNull LinearLayout loadingLayout,
      @NonNull LottieAnimationView loadingView, @NonNull ImageView btnClose,
      @NonNull LinearLayout bottomLayout, @NonNull TextView tvTime, @NonNull TextView tvWeek,
      @NonNull TextView tvDate, @NonNull TextView tvBattery) {
    this.rootView = rootView;
    this.imageLayout = imageLayout;
    this.img = img;
    this.progressBar = progressBar;
    this.videoLayout = videoLayout;
    this.videoContainer = videoContainer;
    this.cover = cover;
    this.loadingLayout = loadingLayout;
    this.loadingView = loadingView;
    this.btnClose = btnClose;
    this.bottomLayout = bottomLayout;
    this.tvTime = tvTime;
    this.tvWeek = tvWeek;
    this.tvDate = tvDate;
    this.tvBattery = tvBattery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DesktopChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DesktopChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.desktop_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesktopChargeBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.image_layout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.img;
      GlideImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.video_layout;
      FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_week;
      TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_battery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      return new DesktopChargeBinding((ConstraintLayout) rootView, imageLayout, img, progressBar,
          videoLayout, videoContainer, cover, loadingLayout, loadingView, btnClose, bottomLayout,
          tvTime, tvWeek, tvDate, tvBattery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
