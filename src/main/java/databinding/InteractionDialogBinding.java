package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds interaction_dialog: a FrameLayout root and its v_sp, v_na1, v_na2 views, all required.
 */
public final class InteractionDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout vSp;

  @NonNull
  public final NativeAdViewBinding vNa1;

  @NonNull
  public final NativeAdViewBinding vNa2;

  private InteractionDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout vSp,
      @NonNull NativeAdViewBinding vNa1, @NonNull NativeAdViewBinding vNa2) {
    this.rootView = rootView;
    this.vSp = vSp;
    this.vNa1 = vNa1;
    this.vNa2 = vNa2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InteractionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InteractionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.interaction_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InteractionDialogBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.v_sp;
      FrameLayout vSp = ViewBindings.findChildViewById(rootView, id);
      if (vSp == null) {
        break missingId;
      }

      id = R.id.v_na1;
      View vNa1View = ViewBindings.findChildViewById(rootView, id);
      if (vNa1View == null) {
        break missingId;
      }
      NativeAdViewBinding vNa1 = NativeAdViewBinding.bind(vNa1View);

      id = R.id.v_na2;
      View vNa2View = ViewBindings.findChildViewById(rootView, id);
      if (vNa2View == null) {
        break missingId;
      }
      NativeAdViewBinding vNa2 = NativeAdViewBinding.bind(vNa2View);

      return new InteractionDialogBinding((FrameLayout) rootView, vSp, vNa1, vNa2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
