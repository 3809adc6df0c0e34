/*
 * Binds the multimedia push screen's layout to typed fields. inflate builds the view tree and
 * passes its root to bind. bind can also be called directly on a tree that was inflated elsewhere.
 * It looks up fifteen required child views by id and hands them, with the root, to the private
 * constructor. Every field is set once there, so a binding stays tied to one view tree. A missing
 * child stops the lookups and raises an exception naming its id, so a partial binding is never
 * returned.
 */
package app.databinding;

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
import com.welsatec.sweetfun.widget.image.CircleProgressView;
import com.welsatec.sweetfun.widget.image.GlideImageView;
import com.yalantis.ucrop.R;

public final class ActivityMultiMediaPushBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Its id is resolved through the imported R rather than the R that holds the layout (see bind).
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final GlideImageView img;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final LinearLayout ivBack;

  @NonNull
  public final ImageView ivOriginalPic;

  @NonNull
  public final LinearLayout llDesktop;

  @NonNull
  public final LinearLayout llLoadingView;

  @NonNull
  public final LinearLayout llLock;

  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final LinearLayout llOriginalPic;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final ConstraintLayout picLayout;

  @NonNull
  public final CircleProgressView progressView;

  @NonNull
  public final TextView tvOriginalPic;

  @NonNull
  public final RelativeLayout videoLayout;

  /**
   * Private, so a binding can only come from bind, where every argument has been checked to be
   * non-null.
   */
  private ActivityMultiMediaPushBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull GlideImageView img, @NonNull ImageView imgThumb,
      @NonNull LinearLayout ivBack, @NonNull ImageView ivOriginalPic,
      @NonNull LinearLayout llDesktop, @NonNull LinearLayout llLoadingView,
      @NonNull LinearLayout llLock, @NonNull LinearLayout llMenu,
      @NonNull LinearLayout llOriginalPic, @NonNull LottieAnimationView loadingView,
      @NonNull ConstraintLayout picLayout, @NonNull CircleProgressView progressView,
      @NonNull TextView tvOriginalPic, @NonNull RelativeLayout videoLayout) {
    this.rootView = rootView;
    this.container = container;
    this.img = img;
    this.imgThumb = imgThumb;
    this.ivBack = ivBack;
    this.ivOriginalPic = ivOriginalPic;
    this.llDesktop = llDesktop;
    this.llLoadingView = llLoadingView;
    this.llLock = llLock;
    this.llMenu = llMenu;
    this.llOriginalPic = llOriginalPic;
    this.loadingView = loadingView;
    this.picLayout = picLayout;
    this.progressView = progressView;
    this.tvOriginalPic = tvOriginalPic;
    this.videoLayout = videoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ActivityMultiMediaPushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because with true parent.addView is
   * called on it directly.
   */
  @NonNull
  public static ActivityMultiMediaPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself rather than the
    // parent. The parent only supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(com.welsatec.sweetfun.R.layout.activity_multi_media_push, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout that holds every id below. A root of another type fails at
   * the final cast with ClassCastException.
   */
  @NonNull
  public static ActivityMultiMediaPushBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      // Ids written without a package, here container and later ll_menu, come from the imported
      // com.yalantis.ucrop.R. All others name com.welsatec.sweetfun.R. Changing the import changes
      // which constants these two lookups use.
      id = R.id.container;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // rather than throwing when the id is absent.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.img;
      GlideImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // Suppose img is found but img_thumb is not. Then id still holds img_thumb at the break, so
      // the message names that id. Lookups after the first missing view are never tried, so a
      // second missing view only shows up once the first is present.
      id = com.welsatec.sweetfun.R.id.img_thumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.iv_back;
      LinearLayout ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.iv_original_pic;
      ImageView ivOriginalPic = ViewBindings.findChildViewById(rootView, id);
      if (ivOriginalPic == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.ll_desktop;
      LinearLayout llDesktop = ViewBindings.findChildViewById(rootView, id);
      if (llDesktop == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.ll_loading_view;
      LinearLayout llLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingView == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.ll_lock;
      LinearLayout llLock = ViewBindings.findChildViewById(rootView, id);
      if (llLock == null) {
        break missingId;
      }

      id = R.id.ll_menu;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.ll_original_pic;
      LinearLayout llOriginalPic = ViewBindings.findChildViewById(rootView, id);
      if (llOriginalPic == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.loading_view;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.pic_layout;
      ConstraintLayout picLayout = ViewBindings.findChildViewById(rootView, id);
      if (picLayout == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.progress_view;
      CircleProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.tv_original_pic;
      TextView tvOriginalPic = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPic == null) {
        break missingId;
      }

      id = com.welsatec.sweetfun.R.id.video_layout;
      RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view.
      return new ActivityMultiMediaPushBinding((ConstraintLayout) rootView, container, img,
          imgThumb, ivBack, ivOriginalPic, llDesktop, llLoadingView, llLock, llMenu, llOriginalPic,
          loadingView, picLayout, progressView, tvOriginalPic, videoLayout);
    }
    // getResourceName turns the numeric id left by the break into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
