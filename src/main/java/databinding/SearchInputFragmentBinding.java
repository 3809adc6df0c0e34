package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds search_input_fragment: a NestedScrollView root and its history_header,
 * clear_history_button, history_recycler, hot_recycler, results_panel, wallpaper_recycler views,
 * all required.
 */
public final class SearchInputFragmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout historyHeader;

  @NonNull
  public final ImageView clearHistoryButton;

  @NonNull
  public final RecyclerView historyRecycler;

  @NonNull
  public final RecyclerView hotRecycler;

  @NonNull
  public final LinearLayout resultsPanel;

  @NonNull
  public final RecyclerView wallpaperRecycler;

  private SearchInputFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout historyHeader, @NonNull ImageView clearHistoryButton,
      @NonNull RecyclerView historyRecycler, @NonNull RecyclerView hotRecycler,
      @NonNull LinearLayout resultsPanel, @NonNull RecyclerView wallpaperRecycler) {
    this.rootView = rootView;
    this.historyHeader = historyHeader;
    this.clearHistoryButton = clearHistoryButton;
    this.historyRecycler = historyRecycler;
    this.hotRecycler = hotRecycler;
    this.resultsPanel = resultsPanel;
    this.wallpaperRecycler = wallpaperRecycler;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchInputFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchInputFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_input_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchInputFragmentBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.history_header;
      LinearLayout historyHeader = ViewBindings.findChildViewById(rootView, id);
      if (historyHeader == null) {
        break missingId;
      }

      id = R.id.clear_history_button;
      ImageView clearHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (clearHistoryButton == null) {
        break missingId;
      }

      id = R.id.history_recycler;
      RecyclerView historyRecycler = ViewBindings.findChildViewById(rootView, id);
      if (historyRecycler == null) {
        break missingId;
      }

      id = R.id.hot_recycler;
      RecyclerView hotRecycler = ViewBindings.findChildViewById(rootView, id);
      if (hotRecycler == null) {
        break missingId;
      }

      id = R.id.results_panel;
      LinearLayout resultsPanel = ViewBindings.findChildViewById(rootView, id);
      if (resultsPanel == null) {
        break missingId;
      }

      id = R.id.wallpaper_recycler;
      RecyclerView wallpaperRecycler = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperRecycler == null) {
        break missingId;
      }

      return new SearchInputFragmentBinding((NestedScrollView) rootView, historyHeader,
          clearHistoryButton, historyRecycler, hotRecycler, resultsPanel, wallpaperRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
