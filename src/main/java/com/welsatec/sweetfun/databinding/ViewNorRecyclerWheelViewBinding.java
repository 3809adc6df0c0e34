/*
 * Gives typed access to the view_nor_recycler_wheel_view layout, a FrameLayout root with one
 * TextView under tv_content, through the same inflate-then-bind path as the other bindings.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

public final class ViewNorRecyclerWheelViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from the snake_case id tv_content, the only child this binding checks.
   */
  @NonNull
  public final TextView tvContent;

  private ViewNorRecyclerWheelViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNorRecyclerWheelViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNorRecyclerWheelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns this root rather than parent; a true attachToParent
    // then adds the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_nor_recycler_wheel_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNorRecyclerWheelViewBinding bind(@NonNull View rootView) {
    // Leaves the block when the view is missing; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Requires the layout root to be a FrameLayout; any other root throws ClassCastException
      // after the child was found.
      return new ViewNorRecyclerWheelViewBinding((FrameLayout) rootView, tvContent);
    }
    // The only possible message ends in "com.welsatec.sweetfun:id/tv_content".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
