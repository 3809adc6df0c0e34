/*
 * Wraps the guide_indicator3 layout, which has no views bound by id, so the binding holds only its
 * LinearLayout root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welsatec.sweetfun.R;

public final class GuideIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private GuideIndicatorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even with a parent, attach is false so bind gets the layout root; a true attachToParent with
    // a null parent throws in addView.
    View root = inflater.inflate(R.layout.guide_indicator3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideIndicatorBinding bind(@NonNull View rootView) {
    // The explicit check makes a null root fail here instead of being stored as the binding's
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new GuideIndicatorBinding((LinearLayout) rootView);
  }
}
