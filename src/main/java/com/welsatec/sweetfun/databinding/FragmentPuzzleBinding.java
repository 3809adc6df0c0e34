/*
 * Binds the fragment_puzzle layout, rooted in a LinearLayout, to a SmartRefreshLayout and a
 * RecyclerView. Both are required, and bind throws on the first one missing. recyclerView is a
 * second final reference to the same object as rv, so the two never diverge.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentPuzzleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a SmartRefreshLayout found by the refreshLayout id, unlike the androidx refresh layout
   * used as a root elsewhere.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rv;

  /** The same view as {@link #rv}, under the name its callers use. */
  @NonNull
  public final RecyclerView recyclerView;

  private FragmentPuzzleBinding(@NonNull LinearLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.rv = rv;
    this.recyclerView = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPuzzleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPuzzleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached only on request; a null parent with attachToParent true fails
    // in addView.
    View root = inflater.inflate(R.layout.fragment_puzzle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPuzzleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up before rv, so if both are missing the message names refreshLayout.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Assumes a LinearLayout root; another root type raises ClassCastException after both
      // lookups succeed.
      return new FragmentPuzzleBinding((LinearLayout) rootView, refreshLayout, rv);
    }
    // Only reached after a break, when id holds refreshLayout or rv, whichever failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
