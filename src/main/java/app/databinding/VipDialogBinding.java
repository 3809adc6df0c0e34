/*
 * Binds the VIP dialog layout: a ConstraintLayout root with eight required children. inflate
 * builds the tree from vip_dialog, and bind looks up each child. Two children, tLeft and tRight,
 * are typed as plain View, so any view class under those ids binds. The other six must match their
 * declared widget types. The layout and all ids come from the imported R, and a missing child
 * stops the lookups with an exception naming its id.
 */
package app.databinding;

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

  /**
   * A nested ConstraintLayout found by id. It is a separate object from the root, which is also a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout bgWhite;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout btnSuperVip;

  /**
   * Typed as View, so any widget under t_left binds, and callers get only View methods without a
   * cast.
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

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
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
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static VipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned, and attaching is done by hand
    // afterward.
    View root = inflater.inflate(R.layout.vip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    // Lookups follow field order and stop at the first null, leaving id on that view's id.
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

      // If t_left is missing, the break leaves id on t_left, and t_right, t_title and the two text
      // views below are never searched.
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
      // A view of a type other than TextView under this id throws ClassCastException at the
      // assignment, not at the null check.
      TextView tvSuperVipPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSuperVipPrice == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout. A root of another type fails only here, after all
      // eight lookups.
      return new VipDialogBinding((ConstraintLayout) rootView, bgWhite, btnClose, btnSuperVip,
          tLeft, tRight, tTitle, tvMemberContent, tvSuperVipPrice);
    }
    // getResourceName turns the numeric id from the break into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
