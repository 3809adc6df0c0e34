package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds dialog_unlock: a FrameLayout root and its close_button, title, subtitle, video_unlock,
 * money_button, vip_price views, all required.
 */
public final class DialogUnlockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final LinearLayout videoUnlock;

  @NonNull
  public final LinearLayout moneyButton;

  @NonNull
  public final TextView vipPrice;

  private DialogUnlockBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull LinearLayout videoUnlock,
      @NonNull LinearLayout moneyButton, @NonNull TextView vipPrice) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.title = title;
    this.subtitle = subtitle;
    this.videoUnlock = videoUnlock;
    this.moneyButton = moneyButton;
    this.vipPrice = vipPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUnlockBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.video_unlock;
      LinearLayout videoUnlock = ViewBindings.findChildViewById(rootView, id);
      if (videoUnlock == null) {
        break missingId;
      }

      id = R.id.money_button;
      LinearLayout moneyButton = ViewBindings.findChildViewById(rootView, id);
      if (moneyButton == null) {
        break missingId;
      }

      id = R.id.vip_price;
      TextView vipPrice = ViewBindings.findChildViewById(rootView, id);
      if (vipPrice == null) {
        break missingId;
      }

      return new DialogUnlockBinding((FrameLayout) rootView, closeButton, title, subtitle,
          videoUnlock, moneyButton, vipPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
