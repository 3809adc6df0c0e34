/*
 * Binds studio_progress_dialog to a holder with a LinearLayout root, a Lottie animation view
 * loadingView and a TextView tvPro. inflate builds the tree and hands its root to bind. bind
 * resolves loading_view, then tvPro, and returns a holder only if both exist.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.welsatec.sweetfun.R;

public final class StudioProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final TextView tvPro;

  private StudioProgressDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView loadingView, @NonNull TextView tvPro) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.tvPro = tvPro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudioProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is returned unattached, with no layout parameters derived from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudioProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater so root is always the layout root passed to bind. A
    // true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.studio_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudioProgressDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.loading_view;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Reached only after loading_view was found. If tvPro is missing as well as loading_view,
      // only loading_view is reported.
      id = R.id.tvPro;
      TextView tvPro = ViewBindings.findChildViewById(rootView, id);
      if (tvPro == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new StudioProgressDialogBinding((LinearLayout) rootView, loadingView, tvPro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
