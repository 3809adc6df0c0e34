/*
 * Binds a layout whose RelativeLayout root holds two buttons and a CustomVideoView. inflate builds
 * the tree and passes its root to bind, which looks up each of the three views by id. bind builds
 * the binding only if all three are found. The first id whose lookup returns null is turned into
 * its resource name and thrown in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;
import com.welsatec.sweetfun.widget.video.CustomVideoView;

public final class ActivityTestVideowpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCompress;

  @NonNull
  public final Button btnOriginal;

  @NonNull
  public final CustomVideoView videoView;

  private ActivityTestVideowpBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCompress, @NonNull Button btnOriginal,
      @NonNull CustomVideoView videoView) {
    this.rootView = rootView;
    this.btnCompress = btnCompress;
    this.btnOriginal = btnOriginal;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestVideowpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestVideowpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, and parent only supplies layout params. The root is
    // added by hand when attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.activity_test_videowp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestVideowpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_compress;
      Button btnCompress = ViewBindings.findChildViewById(rootView, id);
      if (btnCompress == null) {
        break missingId;
      }

      id = R.id.btn_original;
      Button btnOriginal = ViewBindings.findChildViewById(rootView, id);
      if (btnOriginal == null) {
        break missingId;
      }

      id = R.id.videoView;
      // The declared type is a custom view class, so the layout must hold that class or a subclass
      // under this id. Any other view type fails here with ClassCastException.
      CustomVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new ActivityTestVideowpBinding((RelativeLayout) rootView, btnCompress, btnOriginal,
          videoView);
    }
    // id is the one whose lookup failed. For example, with btn_original missing, btn_compress has
    // already passed and the message names btn_original.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
