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
 * Binds activity_activities_center: a LinearLayout root and its status_bar_view, iv_back,
 * iv_avatar, tv_nickname, iv_crown, btn_app_center, btn_member_center, rv_activities views, all
 * required.
 */
public final class ActivityActivitiesCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final ImageView ivCrown;

  @NonNull
  public final TextView btnAppCenter;

  @NonNull
  public final TextView btnMemberCenter;

  @NonNull
  public final RecyclerView rvActivities;

  private ActivityActivitiesCenterBinding(@NonNull LinearLayout rootView,
      @NonNull View statusBarView, @NonNull ImageView ivBack, @NonNull ImageView ivAvatar,
      @NonNull TextView tvNickname, @NonNull ImageView ivCrown, @NonNull TextView btnAppCenter,
      @NonNull TextView btnMemberCenter, @NonNull RecyclerView rvActivities) {
    this.rootView = rootView;
    this.statusBarView = statusBarView;
    this.ivBack = ivBack;
    this.ivAvatar = ivAvatar;
    this.tvNickname = tvNickname;
    this.ivCrown = ivCrown;
    this.btnAppCenter = btnAppCenter;
    this.btnMemberCenter = btnMemberCenter;
    this.rvActivities = rvActivities;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivitiesCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivitiesCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_activities_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivitiesCenterBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.status_bar_view;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.iv_crown;
      ImageView ivCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivCrown == null) {
        break missingId;
      }

      id = R.id.btn_app_center;
      TextView btnAppCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnAppCenter == null) {
        break missingId;
      }

      id = R.id.btn_member_center;
      TextView btnMemberCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnMemberCenter == null) {
        break missingId;
      }

      id = R.id.rv_activities;
      RecyclerView rvActivities = ViewBindings.findChildViewById(rootView, id);
      if (rvActivities == null) {
        break missingId;
      }

      return new ActivityActivitiesCenterBinding((LinearLayout) rootView, statusBarView, ivBack,
          ivAvatar, tvNickname, ivCrown, btnAppCenter, btnMemberCenter, rvActivities);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
