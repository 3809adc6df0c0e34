/*
 * Binds source_item_linear_avatar to a holder with one final field per required child: the
 * ImageView ivArrow, the RecyclerView rv and two TextViews. The root is a ConstraintLayout.
 * inflate builds the view tree and passes its root to bind. bind resolves the four children in a
 * fixed order and either returns the filled holder or throws, naming the first child it could not
 * find.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

public final class SourceItemLinearAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvMore;

  private SourceItemLinearAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrow, @NonNull RecyclerView rv, @NonNull TextView tvCategory,
      @NonNull TextView tvMore) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.rv = rv;
    this.tvCategory = tvCategory;
    this.tvMore = tvMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SourceItemLinearAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build the root's layout parameters from, so
    // the root's layout_ attributes are not applied. The returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SourceItemLinearAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through addView after inflation so that root stays the inflated layout
    // root that bind expects. A true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.source_item_linear_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SourceItemLinearAvatarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // The order of lookups decides which id the exception reports. If several children are
      // missing, only the earliest in the order iv_arrow, rv, tv_category, tv_more is named.
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the bound view is not a ConstraintLayout.
      return new SourceItemLinearAvatarBinding((ConstraintLayout) rootView, ivArrow, rv,
          tvCategory, tvMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
