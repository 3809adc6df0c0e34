/*
 * Wraps the view_padding_recycler_wheel_view layout and exposes only its LinearLayout root, since
 * bind looks up no children.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welsatec.sweetfun.R;

public final class ViewPaddingRecyclerWheelViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewPaddingRecyclerWheelViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPaddingRecyclerWheelViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPaddingRecyclerWheelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and attaches by hand; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_padding_recycler_wheel_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaddingRecyclerWheelViewBinding bind(@NonNull View rootView) {
    // Needed because no child lookup runs here. Casting null succeeds, so without this check bind
    // would return a binding whose getRoot gives null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new ViewPaddingRecyclerWheelViewBinding((LinearLayout) rootView);
  }
}
