/*
 * Binds a fragment layout rooted in a LinearLayout to four child views: a container FrameLayout,
 * two ImageViews and a second FrameLayout. inflate builds the tree detached, adds it to the parent
 * if asked, and passes it to bind. bind looks the ids up in order and throws a
 * NullPointerException naming the first one it cannot find. The binding keeps no state beyond
 * these final references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

public final class TabMainGlFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView icSearch;

  @NonNull
  public final ImageView ivSettings2;

  @NonNull
  public final FrameLayout tvSearch;

  /**
   * icSearch and ivSettings2 are both ImageView, and fragmentContainer and tvSearch are both
   * FrameLayout. The call in bind must keep this order, because a swap still compiles.
   */
  private TabMainGlFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView icSearch,
      @NonNull ImageView ivSettings2, @NonNull FrameLayout tvSearch) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.icSearch = icSearch;
    this.ivSettings2 = ivSettings2;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMainGlFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMainGlFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout's own LinearLayout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.tab_main_gl_fragment, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabMainGlFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.icSearch;
      ImageView icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.iv_settings2;
      ImageView ivSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings2 == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      // Declared as FrameLayout, so the view under this id must be a FrameLayout or subclass; any
      // other class throws ClassCastException here.
      FrameLayout tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      return new TabMainGlFragmentBinding((LinearLayout) rootView, fragmentContainer, icSearch,
          ivSettings2, tvSearch);
    }
    // For example, with iv_settings2 missing, fragmentContainer and icSearch have passed, the
    // lookup of tvSearch never runs, and the message ends with id/iv_settings2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
