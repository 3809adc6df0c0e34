package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds upload_pic: a LinearLayout root and its close_button, preview_image, category_button,
 * category_text, keyword_input, keyword_count, contact_button, contact_text, protocol_check,
 * protocol_text, upload_button views, all required.
 */
public final class UploadPicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final LinearLayout categoryButton;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final EditText keywordInput;

  @NonNull
  public final TextView keywordCount;

  @NonNull
  public final LinearLayout contactButton;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final ImageView protocolCheck;

  @NonNull
  public final TextView protocolText;

  @NonNull
  public final TextView uploadButton;

  private UploadPicBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView previewImage, @NonNull LinearLayout categoryButton,
      @NonNull TextView categoryText, @NonNull EditText keywordInput,
      @NonNull TextView keywordCount, @NonNull LinearLayout contactButton,
      @NonNull TextView contactText, @NonNull ImageView protocolCheck,
      @NonNull TextView protocolText, @NonNull TextView uploadButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.previewImage = previewImage;
    this.categoryButton = categoryButton;
    this.categoryText = categoryText;
    this.keywordInput = keywordInput;
    this.keywordCount = keywordCount;
    this.contactButton = contactButton;
    this.contactText = contactText;
    this.protocolCheck = protocolCheck;
    this.protocolText = protocolText;
    this.uploadButton = uploadButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.upload_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadPicBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.category_button;
      LinearLayout categoryButton = ViewBindings.findChildViewById(rootView, id);
      if (categoryButton == null) {
        break missingId;
      }

      id = R.id.category_text;
      TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.keyword_input;
      EditText keywordInput = ViewBindings.findChildViewById(rootView, id);
      if (keywordInput == null) {
        break missingId;
      }

      id = R.id.keyword_count;
      TextView keywordCount = ViewBindings.findChildViewById(rootView, id);
      if (keywordCount == null) {
        break missingId;
      }

      id = R.id.contact_button;
      LinearLayout contactButton = ViewBindings.findChildViewById(rootView, id);
      if (contactButton == null) {
        break missingId;
      }

      id = R.id.contact_text;
      TextView contactText = ViewBindings.findChildViewById(rootView, id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.protocol_check;
      ImageView protocolCheck = ViewBindings.findChildViewById(rootView, id);
      if (protocolCheck == null) {
        break missingId;
      }

      id = R.id.protocol_text;
      TextView protocolText = ViewBindings.findChildViewById(rootView, id);
      if (protocolText == null) {
        break missingId;
      }

      id = R.id.upload_button;
      TextView uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      return new UploadPicBinding((LinearLayout) rootView, closeButton, previewImage,
          categoryButton, categoryText, keywordInput, keywordCount, contactButton, contactText,
          protocolCheck, protocolText, uploadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
