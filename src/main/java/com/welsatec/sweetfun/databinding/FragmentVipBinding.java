package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds fragment_vip: a NestedScrollView root and its root, rl_open_vip, tv_average_price,
 * tv_due_date, tv_super_vip_title, tv_vip_price views, all required.
 */
public final class FragmentVipBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RelativeLayout rlOpenVip;

  @NonNull
  public final TextView tvAveragePrice;

  @NonNull
  public final TextView tvDueDate;

  @NonNull
  public final TextView tvSuperVipTitle;

  @NonNull
  public final TextView tvVipPrice;

  private FragmentVipBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView nestedScrollView, @NonNull RelativeLayout rlOpenVip,
      @NonNull TextView tvAveragePrice, @NonNull TextView tvDueDate,
      @NonNull TextView tvSuperVipTitle, @NonNull TextView tvVipPrice) {
    this.rootView = rootView;
    this.nestedScrollView = nestedScrollView;
    this.rlOpenVip = rlOpenVip;
    this.tvAveragePrice = tvAveragePrice;
    this.tvDueDate = tvDueDate;
    this.tvSuperVipTitle = tvSuperVipTitle;
    this.tvVipPrice = tvVipPrice;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.rl_open_vip;
      RelativeLayout rlOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (rlOpenVip == null) {
        break missingId;
      }

      id = R.id.tv_average_price;
      TextView tvAveragePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAveragePrice == null) {
        break missingId;
      }

      id = R.id.tv_due_date;
      TextView tvDueDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDueDate == null) {
        break missingId;
      }

      id = R.id.tv_super_vip_title;
      TextView tvSuperVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSuperVipTitle == null) {
        break missingId;
      }

      id = R.id.tv_vip_price;
      TextView tvVipPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvVipPrice == null) {
        break missingId;
      }

      return new FragmentVipBinding((NestedScrollView) rootView, (NestedScrollView) rootView,
          rlOpenVip, tvAveragePrice, tvDueDate, tvSuperVipTitle, tvVipPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
