/*
 * Gives typed access to the vip_dialog layout, whose root is a ConstraintLayout. inflate builds
 * the tree, and bind resolves eight children in field order from snake_case ids such as bg_white
 * and tv_super_vip_price, then the private constructor stores them. The TextView found under
 * tv_super_vip_price is stored twice, as tvSuperVipPrice and tvPrice, so either name reaches the
 * same view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

public final class VipDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bgWhite;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout btnSuperVip;

  /**
   * tLeft and tRight are typed as plain View, so any widget under t_left or t_right passes bind,
   * and callers get only View methods without a cast.
   */
  @NonNull
  public final View tLeft;

  @NonNull
  public final View tRight;

  @NonNull
  public final TextView tTitle;

  @NonNull
  public final TextView tvMemberContent;

  @NonNull
  public final TextView tvSuperVipPrice;

  /** The same view as {@link #tvSuperVipPrice}, under the name its callers use. */
  @NonNull
  public final TextView tvPrice;

  /**
   * Takes one price TextView and sets both tvSuperVipPrice and tvPrice from it, so the two fields
   * never differ.
   */
  private VipDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bgWhite,
      @NonNull ImageView btnClose, @NonNull LinearLayout btnSuperVip, @NonNull View tLeft,
      @NonNull View tRight, @NonNull TextView tTitle, @NonNull TextView tvMemberContent,
      @NonNull TextView tvSuperVipPrice) {
    this.rootView = rootView;
    this.bgWhite = bgWhite;
    this.btnClose = btnClose;
    this.btnSuperVip = btnSuperVip;
    this.tLeft = tLeft;
    this.tRight = tRight;
    this.tTitle = tTitle;
    this.tvMemberContent = tvMemberContent;
    this.tvSuperVipPrice = tvSuperVipPrice;
    this.tvPrice = tvSuperVipPrice;
  }

  /**
   * Returns the ConstraintLayout root; bgWhite is a separate ConstraintLayout child, not this
   * root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so it returns the dialog root rather than parent; the next step
    // attaches only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.vip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There is no lookup for tvPrice, so a layout without tv_super_vip_price fails here whichever of
   * the two names callers use.
   */
  @NonNull
  public static VipDialogBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      id = R.id.bg_white;
      ConstraintLayout bgWhite = ViewBindings.findChildViewById(rootView, id);
      if (bgWhite == null) {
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

      id = R.id.t_left;
      View tLeft = ViewBindings.findChildViewById(rootView, id);
      if (tLeft == null) {
        break missingId;
      }

      id = R.id.t_right;
      View tRight = ViewBindings.findChildViewById(rootView, id);
      if (tRight == null) {
        break missingId;
      }

      id = R.id.t_title;
      TextView tTitle = ViewBindings.findChildViewById(rootView, id);
      if (tTitle == null) {
        break missingId;
      }

      id = R.id.tv_member_content;
      TextView tvMemberContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberContent == null) {
        break missingId;
      }

      id = R.id.tv_super_vip_price;
      TextView tvSuperVipPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSuperVipPrice == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a different root class throws ClassCastException even
      // after all eight lookups succeeded.
      return new VipDialogBinding((ConstraintLayout) rootView, bgWhite, btnClose, btnSuperVip,
          tLeft, tRight, tTitle, tvMemberContent, tvSuperVipPrice);
    }
    // The message names the first missing view in field order, for example
    // "com.welsatec.sweetfun:id/btn_close".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
