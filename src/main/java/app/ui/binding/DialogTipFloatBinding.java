/*
 * Holds typed references to the views of a dialog layout rooted in a FrameLayout. inflate creates
 * the tree, and bind resolves ten child ids in a fixed order. bind fails on the first absent id
 * with a NullPointerException that carries its resource name; the private constructor runs only
 * when all ten are present. divider and head are kept as plain View, so any view class is accepted
 * under those two ids.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

public final class DialogTipFloatBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Its FrameLayout type comes from the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final View divider;

  @NonNull
  public final View head;

  @NonNull
  public final ImageView icSec;

  @NonNull
  public final ImageView ivFinger1;

  @NonNull
  public final ConstraintLayout layoutSec0;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSecName;

  @NonNull
  public final TextView tvSecTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Five parameters are TextView, so the argument order in bind must match this list exactly. A
   * swap still compiles and leaves fields pointing at the wrong text views.
   */
  private DialogTipFloatBinding(@NonNull FrameLayout rootView, @NonNull TextView btnOk,
      @NonNull View divider, @NonNull View head, @NonNull ImageView icSec,
      @NonNull ImageView ivFinger1, @NonNull ConstraintLayout layoutSec0, @NonNull TextView tvDesc,
      @NonNull TextView tvSecName, @NonNull TextView tvSecTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.divider = divider;
    this.head = head;
    this.icSec = icSec;
    this.ivFinger1 = ivFinger1;
    this.layoutSec0 = layoutSec0;
    this.tvDesc = tvDesc;
    this.tvSecName = tvSecName;
    this.tvSecTitle = tvSecTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipFloatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTipFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root itself. Passing
    // true would return parent instead, and bind's FrameLayout cast would then apply to the wrong
    // view.
    View root = inflater.inflate(R.layout.dialog_tip_float, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipFloatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.divider;
      // Typed as View, so no class check happens here; only a missing id can fail this step.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.head;
      View head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.icSec;
      ImageView icSec = ViewBindings.findChildViewById(rootView, id);
      if (icSec == null) {
        break missingId;
      }

      id = R.id.ivFinger1;
      ImageView ivFinger1 = ViewBindings.findChildViewById(rootView, id);
      if (ivFinger1 == null) {
        break missingId;
      }

      id = R.id.layoutSec0;
      // Unlike the other non-View lookups, this one expects a ConstraintLayout. Any other class
      // under this id throws ClassCastException at the assignment, before the null check.
      ConstraintLayout layoutSec0 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSec0 == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvSecName;
      TextView tvSecName = ViewBindings.findChildViewById(rootView, id);
      if (tvSecName == null) {
        break missingId;
      }

      id = R.id.tvSecTitle;
      TextView tvSecTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogTipFloatBinding((FrameLayout) rootView, btnOk, divider, head, icSec,
          ivFinger1, layoutSec0, tvDesc, tvSecName, tvSecTitle, tvTitle);
    }
    // Reached only after a break. For example, if tvDesc and tvTitle are both absent, the checks
    // stop at tvDesc, the message ends with id/tvDesc, and tvTitle is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
