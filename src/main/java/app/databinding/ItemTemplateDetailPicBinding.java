/*
 * Binds the item_template_detail_pic layout: bind finds four ImageViews and three TextViews by id
 * under a FrameLayout root and builds the binding only when all seven are present. Some field
 * names differ from their ids, so image holds the view with id iv and avatar the one with id
 * ivAvatar. inflate builds the tree and hands its root to bind.
 */
package app.databinding;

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

public final class ItemTemplateDetailPicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView btnCollect;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView picVip;

  @NonNull
  public final TextView tvBought;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsedCount;

  private ItemTemplateDetailPicBinding(@NonNull FrameLayout root, @NonNull ImageView btnCollect,
      @NonNull ImageView image, @NonNull ImageView avatar, @NonNull ImageView picVip,
      @NonNull TextView tvBought, @NonNull TextView tvTitle, @NonNull TextView tvUsedCount) {
    this.root = root;
    this.btnCollect = btnCollect;
    this.image = image;
    this.avatar = avatar;
    this.picVip = picVip;
    this.tvBought = tvBought;
    this.tvTitle = tvTitle;
    this.tvUsedCount = tvUsedCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemTemplateDetailPicBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; any null result breaks out with id still set, so the error
    // names the first missing view in the order btnCollect, iv, ivAvatar, pic_vip, tv_bought,
    // tvTitle, tv_used_count.
    int id;
    missingId: {
      id = R.id.btnCollect;
      ImageView btnCollect = ViewBindings.findChildViewById(rootView, id);
      if (btnCollect == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.pic_vip;
      ImageView picVip = ViewBindings.findChildViewById(rootView, id);
      if (picVip == null) {
        break missingId;
      }

      id = R.id.tv_bought;
      TextView tvBought = ViewBindings.findChildViewById(rootView, id);
      if (tvBought == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_used_count;
      TextView tvUsedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedCount == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all seven lookups pass, so a wrong root type shows
      // up as a ClassCastException rather than a missing-id error.
      return new ItemTemplateDetailPicBinding((FrameLayout) rootView, btnCollect, image, avatar,
          picVip, tvBought, tvTitle, tvUsedCount);
    }
    // For example, if pic_vip is absent the first three lookups succeed, the fourth breaks out,
    // and the message names the pic_vip id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemTemplateDetailPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateDetailPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind always gets the item's own root; attaching, when requested, goes
    // through addView with a non-null parent.
    View root = inflater.inflate(R.layout.item_template_detail_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
