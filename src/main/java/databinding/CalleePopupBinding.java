package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;
import com.welsatec.sweetfun.widget.SlideLayout;

/**
 * Binds callee_popup: a FrameLayout root and its iv_face, iv_avatar, tv_caller, btn_reject,
 * slide_layout, iv_slide_lock, tv_slide_hint views, all required.
 */
public final class CalleePopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFace;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvCaller;

  @NonNull
  public final TextView btnReject;

  @NonNull
  public final SlideLayout slideLayout;

  @NonNull
  public final ImageView ivSlideLock;

  @NonNull
  public final TextView tvSlideHint;

  private CalleePopupBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFace,
      @NonNull ImageView ivAvatar, @NonNull TextView tvCaller, @NonNull TextView btnReject,
      @NonNull SlideLayout slideLayout, @NonNull ImageView ivSlideLock,
      @NonNull TextView tvSlideHint) {
    this.rootView = rootView;
    this.ivFace = ivFace;
    this.ivAvatar = ivAvatar;
    this.tvCaller = tvCaller;
    this.btnReject = btnReject;
    this.slideLayout = slideLayout;
    this.ivSlideLock = ivSlideLock;
    this.tvSlideHint = tvSlideHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalleePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalleePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.callee_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalleePopupBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.iv_face;
      ImageView ivFace = ViewBindings.findChildViewById(rootView, id);
      if (ivFace == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_caller;
      TextView tvCaller = ViewBindings.findChildViewById(rootView, id);
      if (tvCaller == null) {
        break missingId;
      }

      id = R.id.btn_reject;
      TextView btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.slide_layout;
      SlideLayout slideLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideLayout == null) {
        break missingId;
      }

      id = R.id.iv_slide_lock;
      ImageView ivSlideLock = ViewBindings.findChildViewById(rootView, id);
      if (ivSlideLock == null) {
        break missingId;
      }

      id = R.id.tv_slide_hint;
      TextView tvSlideHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSlideHint == null) {
        break missingId;
      }

      return new CalleePopupBinding((FrameLayout) rootView, ivFace, ivAvatar, tvCaller, btnReject,
          slideLayout, ivSlideLock, tvSlideHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
