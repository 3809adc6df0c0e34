package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds dialog_member_video: a FrameLayout root and its iv_close, tv_video_count, ll_show_video,
 * tv_free_member views, all required.
 */
public final class DialogMemberVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvVideoCount;

  @NonNull
  public final LinearLayout llShowVideo;

  @NonNull
  public final TextView tvFreeMember;

  private DialogMemberVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose,
      @NonNull TextView tvVideoCount, @NonNull LinearLayout llShowVideo,
      @NonNull TextView tvFreeMember) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvVideoCount = tvVideoCount;
    this.llShowVideo = llShowVideo;
    this.tvFreeMember = tvFreeMember;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMemberVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMemberVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_member_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMemberVideoBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_video_count;
      TextView tvVideoCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCount == null) {
        break missingId;
      }

      id = R.id.ll_show_video;
      LinearLayout llShowVideo = ViewBindings.findChildViewById(rootView, id);
      if (llShowVideo == null) {
        break missingId;
      }

      id = R.id.tv_free_member;
      TextView tvFreeMember = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeMember == null) {
        break missingId;
      }

      return new DialogMemberVideoBinding((FrameLayout) rootView, ivClose, tvVideoCount,
          llShowVideo, tvFreeMember);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
