/*
 * Binds the activity_puzzle_succ layout: inflate builds it and passes the root to bind, which
 * finds five required children by id in a fixed order and casts the root to ConstraintLayout. If
 * any child is absent, bind throws a NullPointerException naming the first missing id, so a
 * returned binding holds no null views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

public final class ActivityPuzzleSuccBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView ivCropSucc;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvGoOn;

  @NonNull
  public final TextView tvSaveSucc;

  /** The same view as {@link #tvBack}, under the name its callers use. */
  @NonNull
  public final TextView btnGoOn;

  private ActivityPuzzleSuccBinding(@NonNull ConstraintLayout root, @NonNull ImageView btnBack,
      @NonNull ImageView ivCropSucc, @NonNull TextView tvBack, @NonNull TextView tvGoOn,
      @NonNull TextView tvSaveSucc) {
    this.root = root;
    this.btnBack = btnBack;
    this.ivCropSucc = ivCropSucc;
    this.tvBack = tvBack;
    this.tvGoOn = tvGoOn;
    this.tvSaveSucc = tvSaveSucc;
    // Setting the alias from the parameter rather than from a second lookup means the layout needs
    // no extra id for it.
    this.btnGoOn = tvBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityPuzzleSuccBinding bind(@NonNull View rootView) {
    // The labeled block lets each failed lookup jump straight to the error path with id still set
    // to the view that was not found; with btn_back and iv_crop_succ present and tv_back absent,
    // the message names tv_back.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.iv_crop_succ;
      ImageView ivCropSucc = ViewBindings.findChildViewById(rootView, id);
      if (ivCropSucc == null) {
        break missingId;
      }

      // This id is read from the com.yalantis.ucrop R class rather than the app's own R class.
      id = com.yalantis.ucrop.R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_go_on;
      TextView tvGoOn = ViewBindings.findChildViewById(rootView, id);
      if (tvGoOn == null) {
        break missingId;
      }

      id = R.id.tv_save_succ;
      TextView tvSaveSucc = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveSucc == null) {
        break missingId;
      }

      return new ActivityPuzzleSuccBinding((ConstraintLayout) rootView, btnBack, ivCropSucc, tvBack,
          tvGoOn, tvSaveSucc);
    }
    // getResourceName gives the full package:type/entry name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityPuzzleSuccBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzleSuccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's root, which bind requires; addView
    // then attaches it when asked, and a null parent with attachToParent true would throw there.
    View root = inflater.inflate(R.layout.activity_puzzle_succ, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
