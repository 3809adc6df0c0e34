package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.welsatec.sweetfun.R;

/**
 * Binds ad_item: a CardView root and its ad_container, iv_pic, media_view, tv_title, tv_desc,
 * btn_cta views, all required.
 */
public final class AdItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final NativeAdContainer adContainer;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView btnCTA;

  private AdItemBinding(@NonNull CardView rootView, @NonNull NativeAdContainer adContainer,
      @NonNull ImageView ivPic, @NonNull MediaView mediaView, @NonNull TextView tvTitle,
      @NonNull TextView tvDesc, @NonNull TextView btnCTA) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.ivPic = ivPic;
    this.mediaView = mediaView;
    this.tvTitle = tvTitle;
    this.tvDesc = tvDesc;
    this.btnCTA = btnCTA;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdItemBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.ad_container;
      NativeAdContainer adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.iv_pic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.media_view;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.btn_cta;
      TextView btnCTA = ViewBindings.findChildViewById(rootView, id);
      if (btnCTA == null) {
        break missingId;
      }

      return new AdItemBinding((CardView) rootView, adContainer, ivPic, mediaView, tvTitle, tvDesc,
          btnCTA);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
