package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds activity_mysterious: a LinearLayout root and its tv_version, tv_channel, tv_image_api,
 * tv_token views, all required.
 */
public final class ActivityMysteriousBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvImageApi;

  @NonNull
  public final TextView tvToken;

  private ActivityMysteriousBinding(@NonNull LinearLayout rootView, @NonNull TextView tvVersion,
      @NonNull TextView tvChannel, @NonNull TextView tvImageApi, @NonNull TextView tvToken) {
    this.rootView = rootView;
    this.tvVersion = tvVersion;
    this.tvChannel = tvChannel;
    this.tvImageApi = tvImageApi;
    this.tvToken = tvToken;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMysteriousBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMysteriousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mysterious, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMysteriousBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_channel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tv_image_api;
      TextView tvImageApi = ViewBindings.findChildViewById(rootView, id);
      if (tvImageApi == null) {
        break missingId;
      }

      id = R.id.tv_token;
      TextView tvToken = ViewBindings.findChildViewById(rootView, id);
      if (tvToken == null) {
        break missingId;
      }

      return new ActivityMysteriousBinding((LinearLayout) rootView, tvVersion, tvChannel,
          tvImageApi, tvToken);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
