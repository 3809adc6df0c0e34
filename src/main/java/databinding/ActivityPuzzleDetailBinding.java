package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds activity_puzzle_detail: a LinearLayout root and its iv_back, tv_save, rv_main, rv_thumb
 * views, all required.
 */
public final class ActivityPuzzleDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final RecyclerView rvMain;

  @NonNull
  public final RecyclerView rvThumb;

  private ActivityPuzzleDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull TextView tvSave, @NonNull RecyclerView rvMain, @NonNull RecyclerView rvThumb) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvSave = tvSave;
    this.rvMain = rvMain;
    this.rvThumb = rvThumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_puzzle_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzleDetailBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.rv_main;
      RecyclerView rvMain = ViewBindings.findChildViewById(rootView, id);
      if (rvMain == null) {
        break missingId;
      }

      id = R.id.rv_thumb;
      RecyclerView rvThumb = ViewBindings.findChildViewById(rootView, id);
      if (rvThumb == null) {
        break missingId;
      }

      return new ActivityPuzzleDetailBinding((LinearLayout) rootView, ivBack, tvSave, rvMain,
          rvThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
