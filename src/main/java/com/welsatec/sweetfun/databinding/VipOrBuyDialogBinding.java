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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds vip_dialog: a ConstraintLayout root and its t_title, btn_close, btn_super_vip,
 * tv_super_vip_price, btn_buy views, all required.
 */
public final class VipOrBuyDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout btnSuperVip;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView btnBuy;

  private VipOrBuyDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvTitle,
      @NonNull ImageView btnClose, @NonNull LinearLayout btnSuperVip, @NonNull TextView tvPrice,
      @NonNull TextView btnBuy) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.btnClose = btnClose;
    this.btnSuperVip = btnSuperVip;
    this.tvPrice = tvPrice;
    this.btnBuy = btnBuy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipOrBuyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipOrBuyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipOrBuyDialogBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.t_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_super_vip;
      LinearLayout btnSuperVip = ViewBindings.findChildViewById(rootView, id);
      if (btnSuperVip == null) {
        break missingId;
      }

      id = R.id.tv_super_vip_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.btn_buy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      return new VipOrBuyDialogBinding((ConstraintLayout) rootView, tvTitle, btnClose, btnSuperVip,
          tvPrice, btnBuy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
