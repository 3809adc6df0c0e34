package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds discount_dialog: a FrameLayout root and its close, discount_text, expire_time_text,
 * scope_text, origin_price_text, coupon_price_text, go_detail, buy_now views, all required.
 */
public final class DiscountDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final TextView expireTimeText;

  @NonNull
  public final TextView scopeText;

  @NonNull
  public final TextView originPriceText;

  @NonNull
  public final TextView couponPriceText;

  @NonNull
  public final TextView goDetail;

  @NonNull
  public final TextView buyNow;

  private DiscountDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull TextView discountText, @NonNull TextView expireTimeText, @NonNull TextView scopeText,
      @NonNull TextView originPriceText, @NonNull TextView couponPriceText,
      @NonNull TextView goDetail, @NonNull TextView buyNow) {
    this.rootView = rootView;
    this.close = close;
    this.discountText = discountText;
    this.expireTimeText = expireTimeText;
    this.scopeText = scopeText;
    this.originPriceText = originPriceText;
    this.couponPriceText = couponPriceText;
    this.goDetail = goDetail;
    this.buyNow = buyNow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscountDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscountDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.discount_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscountDialogBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.discount_text;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.expire_time_text;
      TextView expireTimeText = ViewBindings.findChildViewById(rootView, id);
      if (expireTimeText == null) {
        break missingId;
      }

      id = R.id.scope_text;
      TextView scopeText = ViewBindings.findChildViewById(rootView, id);
      if (scopeText == null) {
        break missingId;
      }

      id = R.id.origin_price_text;
      TextView originPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originPriceText == null) {
        break missingId;
      }

      id = R.id.coupon_price_text;
      TextView couponPriceText = ViewBindings.findChildViewById(rootView, id);
      if (couponPriceText == null) {
        break missingId;
      }

      id = R.id.go_detail;
      TextView goDetail = ViewBindings.findChildViewById(rootView, id);
      if (goDetail == null) {
        break missingId;
      }

      id = R.id.buy_now;
      TextView buyNow = ViewBindings.findChildViewById(rootView, id);
      if (buyNow == null) {
        break missingId;
      }

      return new DiscountDialogBinding((FrameLayout) rootView, close, discountText, expireTimeText,
          scopeText, originPriceText, couponPriceText, goDetail, buyNow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
