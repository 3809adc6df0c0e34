/*
 * Binds source_item_puzzle, whose root is a CardView, to a holder that keeps nine required child
 * views as final public fields: six ImageViews and three TextViews. Both inflate overloads inflate
 * that layout and pass the root to bind. bind can also wrap a view inflated elsewhere. bind walks
 * the nine ids in a fixed order and builds the holder only after all are found, so its fields are
 * never null.
 */
package com.welsatec.sweetfun.databinding;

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

import com.welsatec.sweetfun.R;

public final class SourceItemPuzzleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView btnCollect;

  @NonNull
  public final ImageView icXf;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivVideoLogo;

  @NonNull
  public final ImageView picImg;

  @NonNull
  public final ImageView picVip;

  @NonNull
  public final TextView tvBought;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsedCount;

  private SourceItemPuzzleBinding(@NonNull CardView rootView, @NonNull ImageView btnCollect,
      @NonNull ImageView icXf, @NonNull ImageView ivAvatar, @NonNull ImageView ivVideoLogo,
      @NonNull ImageView picImg, @NonNull ImageView picVip, @NonNull TextView tvBought,
      @NonNull TextView tvTitle, @NonNull TextView tvUsedCount) {
    this.rootView = rootView;
    this.btnCollect = btnCollect;
    this.icXf = icXf;
    this.ivAvatar = ivAvatar;
    this.ivVideoLogo = ivVideoLogo;
    this.picImg = picImg;
    this.picVip = picVip;
    this.tvBought = tvBought;
    this.tvTitle = tvTitle;
    this.tvUsedCount = tvUsedCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SourceItemPuzzleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root comes back unattached and its layout_ attributes are not
    // applied. Adding it to a container is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SourceItemPuzzleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but attach false yields layout parameters for that parent,
    // while root remains the layout root that bind needs. With attachToParent true, a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.source_item_puzzle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SourceItemPuzzleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Because id is set before each lookup, a miss reports the exact id being searched. For
    // instance, if btnCollect, icXf and ivAvatar are found and iv_video_logo is not, the exception
    // names iv_video_logo and the remaining five ids are skipped.
    missingId: {
      id = R.id.btnCollect;
      // findChildViewById looks through the children of rootView and their descendants at any
      // depth, never matching rootView itself.
      ImageView btnCollect = ViewBindings.findChildViewById(rootView, id);
      if (btnCollect == null) {
        break missingId;
      }

      id = R.id.icXf;
      ImageView icXf = ViewBindings.findChildViewById(rootView, id);
      if (icXf == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_video_logo;
      ImageView ivVideoLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoLogo == null) {
        break missingId;
      }

      id = R.id.pic_img;
      ImageView picImg = ViewBindings.findChildViewById(rootView, id);
      if (picImg == null) {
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

      // ClassCastException follows if the bound root is not a CardView.
      return new SourceItemPuzzleBinding((CardView) rootView, btnCollect, icXf, ivAvatar,
          ivVideoLogo, picImg, picVip, tvBought, tvTitle, tvUsedCount);
    }
    // getResourceName turns the numeric id into package:type/entry text for the message. It throws
    // Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
