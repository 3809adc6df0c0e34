/*
 * Binds the fragment_bought_list layout, whose root is itself a SwipeRefreshLayout: bind casts the
 * root and finds one list by id, used_rv. The root is exposed as both refreshLayout and
 * swipeLayout, and the list under three names, so every field here points at one of just two
 * views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

public final class FragmentBoughtListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout root;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView usedRv;

  /** The same view as the root view, under the name its callers use. */
  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /** The same view as {@link #usedRv}, under the name its callers use. */
  @NonNull
  public final RecyclerView recyclerView;

  /** The same view as {@link #usedRv}, under the name its callers use. */
  @NonNull
  public final RecyclerView collectionRv;

  private FragmentBoughtListBinding(@NonNull SwipeRefreshLayout root,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView usedRv) {
    // root, refreshLayout and swipeLayout all end up holding the same SwipeRefreshLayout, since
    // bind passes the root view for the first two and swipeLayout is copied from root.
    this.root = root;
    this.refreshLayout = refreshLayout;
    this.usedRv = usedRv;
    this.swipeLayout = root;
    this.recyclerView = usedRv;
    this.collectionRv = usedRv;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentBoughtListBinding bind(@NonNull View rootView) {
    int id;
    // The root cast runs before any lookup, so a layout whose root is not a SwipeRefreshLayout
    // fails with a ClassCastException instead of the missing-id error.
    missingId: {
      // The root view itself is the refresh layout
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.used_rv;
      RecyclerView usedRv = ViewBindings.findChildViewById(rootView, id);
      if (usedRv == null) {
        break missingId;
      }

      return new FragmentBoughtListBinding((SwipeRefreshLayout) rootView, refreshLayout, usedRv);
    }
    // Only used_rv can be missing here, so this message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentBoughtListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoughtListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bought_list, parent, false);
    // With attachToParent true, parent must be non-null for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
