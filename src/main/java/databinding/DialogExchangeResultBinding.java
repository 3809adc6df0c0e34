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
 * Binds dialog_exchange_code: a FrameLayout root and its iv_close, tv_copy, tv_exchange_link,
 * tv_goods_name, tv_exchange_code, tv_exchange_timeout views, all required.
 */
public final class DialogExchangeResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView copyButton;

  @NonNull
  public final TextView courseLinkButton;

  @NonNull
  public final TextView goodsNameText;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final TextView expiryText;

  private DialogExchangeResultBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView copyButton, @NonNull TextView courseLinkButton,
      @NonNull TextView goodsNameText, @NonNull TextView codeText, @NonNull TextView expiryText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.copyButton = copyButton;
    this.courseLinkButton = courseLinkButton;
    this.goodsNameText = goodsNameText;
    this.codeText = codeText;
    this.expiryText = expiryText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExchangeResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExchangeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_exchange_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExchangeResultBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.tv_exchange_link;
      TextView courseLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (courseLinkButton == null) {
        break missingId;
      }

      id = R.id.tv_goods_name;
      TextView goodsNameText = ViewBindings.findChildViewById(rootView, id);
      if (goodsNameText == null) {
        break missingId;
      }

      id = R.id.tv_exchange_code;
      TextView codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.tv_exchange_timeout;
      TextView expiryText = ViewBindings.findChildViewById(rootView, id);
      if (expiryText == null) {
        break missingId;
      }

      return new DialogExchangeResultBinding((FrameLayout) rootView, closeButton, copyButton,
          courseLinkButton, goodsNameText, codeText, expiryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
