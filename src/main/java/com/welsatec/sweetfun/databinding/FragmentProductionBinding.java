/*
 * Binds the fragment_production layout, whose root is itself a SwipeRefreshLayout holding one
 * required RecyclerView. Only production_rv is looked up by id; swipeLayout is the root taken by
 * cast. As a result, swipeLayout, refreshLayout, swipeRefresh and the private root all point to
 * the same widget, and recyclerView points to productionRv.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

public final class FragmentProductionBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView productionRv;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /** The same view as {@link #productionRv}, under the name its callers use. */
  @NonNull
  public final RecyclerView recyclerView;

  /** The same view as the root view, under the name its callers use. */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /** The same view as the root view, under the name its callers use. */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentProductionBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView productionRv, @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.productionRv = productionRv;
    this.swipeLayout = swipeLayout;
    this.recyclerView = productionRv;
    // Because these fields share one object, a refresh state set through any of them is visible
    // through the others.
    this.refreshLayout = rootView;
    this.swipeRefresh = rootView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.fragment_production, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.production_rv;
      RecyclerView productionRv = ViewBindings.findChildViewById(rootView, id);
      if (productionRv == null) {
        break missingId;
      }

      // Taken from the root instead of by lookup, because findChildViewById searches only below
      // the root and would never return it. No id is checked, so a root of another class throws
      // ClassCastException here, not the NullPointerException below.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      return new FragmentProductionBinding((SwipeRefreshLayout) rootView, productionRv,
          swipeLayout);
    }
    // Only the production_rv lookup can break to this point, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
