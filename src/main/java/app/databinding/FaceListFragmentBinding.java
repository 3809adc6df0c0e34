/*
 * Binds the views of the face_list_fragment layout. inflate builds the tree, and bind finds the
 * SmartRefreshLayout and the RecyclerView beneath the root LinearLayout; the binding then exposes
 * them as final fields. The RecyclerView is reachable through two fields that hold one reference,
 * so setting an adapter through either one affects both.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FaceListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /** The same view as {@link #rv}, under the name its callers use. */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Arguments come as refresh layout, then list, unlike the field order. Both are non-null because
   * bind checks them before it calls this private constructor.
   */
  private FaceListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.rv = rv;
    this.refreshLayout = refreshLayout;
    this.recyclerView = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaceListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaceListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.face_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaceListFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order and stop at the first absent view. If both are missing, only
    // refreshLayout is named in the exception.
    missingId: {
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new FaceListFragmentBinding((LinearLayout) rootView, refreshLayout, rv);
    }
    // getResourceName gives the package-qualified name, for example ending in id/rv, which goes
    // into the message in place of the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
