package app.ui.binding;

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

/**
 * Binds dialog_input_phone: a FrameLayout root and its et_contact, iv_cha, tv_confirm views, all
 * required.
 */
public final class ContactDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etContact;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final TextView btnSubmit;

  private ContactDialogBinding(@NonNull FrameLayout rootView, @NonNull EditText etContact,
      @NonNull ImageView btnClear, @NonNull TextView btnSubmit) {
    this.rootView = rootView;
    this.etContact = etContact;
    this.btnClear = btnClear;
    this.btnSubmit = btnSubmit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_input_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDialogBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.et_contact;
      EditText etContact = ViewBindings.findChildViewById(rootView, id);
      if (etContact == null) {
        break missingId;
      }

      id = R.id.iv_cha;
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      return new ContactDialogBinding((FrameLayout) rootView, etContact, btnClear, btnSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
