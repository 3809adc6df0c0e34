/*
 * Binds the dialog_input_phone layout: inflate creates the view tree and bind collects its text
 * field, image and confirm text by id, casting the root to FrameLayout. bind either returns a
 * binding with every view present or throws a NullPointerException naming the first id it could
 * not find, checked in the order et_contact, iv_cha, tv_confirm.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

public final class DialogInputPhoneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final EditText etContact;

  @NonNull
  public final ImageView ivCha;

  @NonNull
  public final TextView tvConfirm;

  private DialogInputPhoneBinding(@NonNull FrameLayout root, @NonNull EditText etContact,
      @NonNull ImageView ivCha, @NonNull TextView tvConfirm) {
    this.root = root;
    this.etContact = etContact;
    this.ivCha = ivCha;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogInputPhoneBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, after a break, the error path knows which view was
    // missing.
    int id;
    missingId: {
      id = R.id.et_contact;
      EditText etContact = ViewBindings.findChildViewById(rootView, id);
      if (etContact == null) {
        break missingId;
      }

      id = R.id.iv_cha;
      ImageView ivCha = ViewBindings.findChildViewById(rootView, id);
      if (ivCha == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      return new DialogInputPhoneBinding((FrameLayout) rootView, etContact, ivCha, tvConfirm);
    }
    // Only reached through a break; a complete lookup returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogInputPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while attach false keeps
    // the returned view as the layout root for bind.
    View root = inflater.inflate(R.layout.dialog_input_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
