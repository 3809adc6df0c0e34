/*
 * Binds the VIP tip dialog layout: a LinearLayout root with four required children. inflate builds
 * the tree from dialog_vip_tip, and bind looks up each child by id. The layout and all the ids
 * resolve through the same imported R. Fields are final and assigned only in the private
 * constructor, so each instance reflects one inflated tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;
import com.welsatec.sweetfun.widget.NumberTextView;

public final class DialogVipTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout hhh;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llOpenVip;

  @NonNull
  public final NumberTextView tvVipPrice;

  private DialogVipTipBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout hhh,
      @NonNull ImageView ivClose, @NonNull LinearLayout llOpenVip,
      @NonNull NumberTextView tvVipPrice) {
    this.rootView = rootView;
    this.hhh = hhh;
    this.ivClose = ivClose;
    this.llOpenVip = llOpenVip;
    this.tvVipPrice = tvVipPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static DialogVipTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout root, and the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_vip_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipTipBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    // Lookups run in field order. For example, if hhh and iv_close are present but ll_open_vip is
    // absent, id holds ll_open_vip when the block is left and tv_vip_price is never searched.
    missingId: {
      id = R.id.hhh;
      LinearLayout hhh = ViewBindings.findChildViewById(rootView, id);
      if (hhh == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_open_vip;
      LinearLayout llOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (llOpenVip == null) {
        break missingId;
      }

      id = R.id.tv_vip_price;
      // The view under tv_vip_price must be a NumberTextView or a subclass. Otherwise the
      // assignment from the generic lookup throws ClassCastException instead of reaching the null
      // check.
      NumberTextView tvVipPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvVipPrice == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. A different root type fails here, after all four
      // children were found.
      return new DialogVipTipBinding((LinearLayout) rootView, hhh, ivClose, llOpenVip, tvVipPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
