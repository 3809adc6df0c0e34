/*
 * Binds the fragment_pic_list layout, rooted in a FrameLayout, to three required children:
 * emptyView, rv and swipeLayout. inflate builds the tree detached, optionally adds it to parent,
 * then calls bind. bind checks the ids in declaration order and throws on the first one it cannot
 * find.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;
import com.welsatec.sweetfun.widget.view.EmptyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentPicListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * EmptyView is this project's own class, so the view with this id must be declared as that class
   * in the layout.
   */
  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView rv;

  /**
   * A SmartRefreshLayout, not the androidx SwipeRefreshLayout, so calls on this field follow that
   * library's API.
   */
  @NonNull
  public final SmartRefreshLayout swipeLayout;

  private FragmentPicListBinding(@NonNull FrameLayout rootView, @NonNull EmptyView emptyView,
      @NonNull RecyclerView rv, @NonNull SmartRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.rv = rv;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_pic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPicListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // emptyView is checked first, so if it and rv are both missing, only emptyView is named in
      // the message.
      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SmartRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout; any other root type throws ClassCastException after
      // all three lookups pass.
      return new FragmentPicListBinding((FrameLayout) rootView, emptyView, rv, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
