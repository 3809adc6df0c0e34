/*
 * Binds the gesture-image screen's layout to typed view fields. inflate builds the view tree from
 * the layout resource, adds it to a parent if asked, and hands its root to bind. bind looks up
 * nine required child views by id and passes them to the private constructor. If any lookup
 * returns null, bind stops at that id and throws a NullPointerException naming its resource, so
 * every field of a returned binding is set. Four extra public fields hold views already held by
 * other fields, so callers can reach the same view under either name.
 */
package app.ui.binding;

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

import com.welsatec.fz.R;
import com.welsatec.fz.widget.SwitchButton;
import com.welsatec.fz.widget.gesture.GestureImageView;

public final class ActivityGestureImageBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Its ConstraintLayout type comes from the cast in bind, so a
   * layout root of any other class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivForeground;

  @NonNull
  public final GestureImageView ivGesture;

  @NonNull
  public final LinearLayout llSave;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwitchButton switchBtn;

  @NonNull
  public final TextView tvSave;

  /** The same view as {@link #ivGesture}, under the name its callers use. */
  @NonNull
  public final GestureImageView cropView;

  /** The same view as {@link #recyclerView}, under the name its callers use. */
  @NonNull
  public final RecyclerView rvPics;

  /** The same view as {@link #container}, under the name its callers use. */
  @NonNull
  public final FrameLayout flContainer;

  /** The same view as {@link #switchBtn}, under the name its callers use. */
  @NonNull
  public final SwitchButton switchButton;

  /**
   * Takes the views in the same order bind finds them. Three parameters are ImageView, so swapping
   * arguments in the call would still compile but point the fields at the wrong views.
   */
  private ActivityGestureImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull ImageView ivBack, @NonNull ImageView ivBackground,
      @NonNull ImageView ivForeground, @NonNull GestureImageView ivGesture,
      @NonNull LinearLayout llSave, @NonNull RecyclerView recyclerView,
      @NonNull SwitchButton switchBtn, @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.container = container;
    this.ivBack = ivBack;
    this.ivBackground = ivBackground;
    this.ivForeground = ivForeground;
    this.ivGesture = ivGesture;
    this.llSave = llSave;
    this.recyclerView = recyclerView;
    this.switchBtn = switchBtn;
    this.tvSave = tvSave;
    // The alias fields receive the same references, not new views. Any change made through
    // cropView, rvPics, flContainer or switchButton shows on the view held by the original field
    // too.
    this.cropView = ivGesture;
    this.rvPics = recyclerView;
    this.flContainer = container;
    this.switchButton = switchBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGestureImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes take effect only once the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGestureImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so that the root gets layout params suited to it, but the tree is always
    // inflated detached. Attaching is done by hand below so that bind receives the layout's own
    // root and not the parent, which inflate returns when attaching.
    View root = inflater.inflate(R.layout.activity_gesture_image, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGestureImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.container;
      // findChildViewById is generic, so a view that has this id but is not a FrameLayout fails
      // with ClassCastException at this assignment. Only a null result takes the break.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_foreground;
      ImageView ivForeground = ViewBindings.findChildViewById(rootView, id);
      if (ivForeground == null) {
        break missingId;
      }

      id = R.id.iv_gesture;
      GestureImageView ivGesture = ViewBindings.findChildViewById(rootView, id);
      if (ivGesture == null) {
        break missingId;
      }

      id = R.id.ll_save;
      LinearLayout llSave = ViewBindings.findChildViewById(rootView, id);
      if (llSave == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      SwitchButton switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      return new ActivityGestureImageBinding((ConstraintLayout) rootView, container, ivBack,
          ivBackground, ivForeground, ivGesture, llSave, recyclerView, switchBtn, tvSave);
    }
    // Only reached through a break, so id still holds the last id tried. For example, if both
    // iv_back and tv_save are absent, the message names iv_back, because it is checked earlier.
    // getResourceName gives the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
