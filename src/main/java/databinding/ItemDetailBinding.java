package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds item_detail: a ConstraintLayout root and its rv_video, iv_back, ll_xf, ll_bottom,
 * ll_download, iv_download, tv_download, ll_set_wallpaper, ll_lock_screen views, all required.
 */
public final class ItemDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvVideo;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llXf;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final LinearLayout llSetWallpaper;

  @NonNull
  public final LinearLayout llLockScreen;

  private ItemDetailBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvVideo,
      @NonNull ImageView ivBack, @NonNull LinearLayout llXf, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llDownload, @NonNull ImageView ivDownload, @NonNull TextView tvDownload,
      @NonNull LinearLayout llSetWallpaper, @NonNull LinearLayout llLockScreen) {
    this.rootView = rootView;
    this.rvVideo = rvVideo;
    this.ivBack = ivBack;
    this.llXf = llXf;
    this.llBottom = llBottom;
    this.llDownload = llDownload;
    this.ivDownload = ivDownload;
    this.tvDownload = tvDownload;
    this.llSetWallpaper = llSetWallpaper;
    this.llLockScreen = llLockScreen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.rv_video;
      RecyclerView rvVideo = ViewBindings.findChildViewById(rootView, id);
      if (rvVideo == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_xf;
      LinearLayout llXf = ViewBindings.findChildViewById(rootView, id);
      if (llXf == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_download;
      LinearLayout llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.ll_set_wallpaper;
      LinearLayout llSetWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (llSetWallpaper == null) {
        break missingId;
      }

      id = R.id.ll_lock_screen;
      LinearLayout llLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (llLockScreen == null) {
        break missingId;
      }

      return new ItemDetailBinding((ConstraintLayout) rootView, rvVideo, ivBack, llXf, llBottom,
          llDownload, ivDownload, tvDownload, llSetWallpaper, llLockScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
