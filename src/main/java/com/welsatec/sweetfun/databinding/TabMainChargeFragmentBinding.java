/*
 * Gives typed access to the tab_main_charge_fragment layout, a LinearLayout root with search
 * views, a SmartRefreshLayout and a RecyclerView. inflate builds the tree, and bind resolves six
 * children by id before the private constructor stores them. The list is exposed twice, as rv and
 * recyclerView, and both are set from the one lookup under the rv id.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class TabMainChargeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icSearch;

  @NonNull
  public final ImageView ivSettings2;

  @NonNull
  public final ConstraintLayout layoutSearch;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rv;

  /**
   * In this layout the tvSearch id must hold a TextView, while TabMainBzFragmentBinding expects a
   * FrameLayout under the same id; the widget type is fixed per layout, not per id.
   */
  @NonNull
  public final TextView tvSearch;

  /** The same view as {@link #rv}, under the name its callers use. */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Takes one RecyclerView and assigns it to both rv and recyclerView, so the two fields can never
   * refer to different views.
   */
  private TabMainChargeFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView icSearch,
      @NonNull ImageView ivSettings2, @NonNull ConstraintLayout layoutSearch,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rv,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.icSearch = icSearch;
    this.ivSettings2 = ivSettings2;
    this.layoutSearch = layoutSearch;
    this.refreshLayout = refreshLayout;
    this.rv = rv;
    this.tvSearch = tvSearch;
    this.recyclerView = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMainChargeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMainChargeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the return value is the layout root, then attaches by hand
    // when asked; a true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.tab_main_charge_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order; a view of the wrong class under an id throws ClassCastException at
   * its assignment rather than reaching the missing-view message.
   */
  @NonNull
  public static TabMainChargeFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      id = R.id.icSearch;
      ImageView icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.iv_settings2;
      ImageView ivSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings2 == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      ConstraintLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      // The view under refreshLayout must be the SmartRefreshLayout from
      // com.scwang.smart.refresh.layout. Any other widget under this id fails with
      // ClassCastException.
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

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; there is no separate lookup for recyclerView, because the
      // constructor copies rv into it.
      return new TabMainChargeFragmentBinding((LinearLayout) rootView, icSearch, ivSettings2,
          layoutSearch, refreshLayout, rv, tvSearch);
    }
    // For a missing list the message ends in "com.welsatec.sweetfun:id/rv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
