/*
 * Binds the home_pop_dialog layout: bind finds the close button and pop image by id under a
 * FrameLayout root, and inflate builds the tree and passes it to bind. Lookups run btn_close then
 * iv_pop, and the first one missing ends bind with a NullPointerException naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

public final class HomePopDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView ivPop;

  private HomePopDialogBinding(@NonNull FrameLayout root, @NonNull ImageView btnClose,
      @NonNull ImageView ivPop) {
    this.root = root;
    this.btnClose = btnClose;
    this.ivPop = ivPop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomePopDialogBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error message after a break names the missing view.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.iv_pop;
      ImageView ivPop = ViewBindings.findChildViewById(rootView, id);
      if (ivPop == null) {
        break missingId;
      }

      return new HomePopDialogBinding((FrameLayout) rootView, btnClose, ivPop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static HomePopDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomePopDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the dialog's own root for bind; addView below
    // attaches it when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.home_pop_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
