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
 * Binds activity_member_center: a LinearLayout root and its header_view, back_view, avatar_view,
 * nickname_view, crown_view, order_history_view, huddle_view, activities_view, product_list_view
 * views, all required.
 */
public final class ActivityMemberCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final ImageView backView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView nicknameView;

  @NonNull
  public final ImageView crownView;

  @NonNull
  public final TextView orderHistoryView;

  @NonNull
  public final TextView huddleView;

  @NonNull
  public final TextView activitiesView;

  @NonNull
  public final RecyclerView productListView;

  private ActivityMemberCenterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerView, @NonNull ImageView backView, @NonNull ImageView avatarView,
      @NonNull TextView nicknameView, @NonNull ImageView crownView,
      @NonNull TextView orderHistoryView, @NonNull TextView huddleView,
      @NonNull TextView activitiesView, @NonNull RecyclerView productListView) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.backView = backView;
    this.avatarView = avatarView;
    this.nicknameView = nicknameView;
    this.crownView = crownView;
    this.orderHistoryView = orderHistoryView;
    this.huddleView = huddleView;
    this.activitiesView = activitiesView;
    this.productListView = productListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_member_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberCenterBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.header_view;
      LinearLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.back_view;
      ImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nickname_view;
      TextView nicknameView = ViewBindings.findChildViewById(rootView, id);
      if (nicknameView == null) {
        break missingId;
      }

      id = R.id.crown_view;
      ImageView crownView = ViewBindings.findChildViewById(rootView, id);
      if (crownView == null) {
        break missingId;
      }

      id = R.id.order_history_view;
      TextView orderHistoryView = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryView == null) {
        break missingId;
      }

      id = R.id.huddle_view;
      TextView huddleView = ViewBindings.findChildViewById(rootView, id);
      if (huddleView == null) {
        break missingId;
      }

      id = R.id.activities_view;
      TextView activitiesView = ViewBindings.findChildViewById(rootView, id);
      if (activitiesView == null) {
        break missingId;
      }

      id = R.id.product_list_view;
      RecyclerView productListView = ViewBindings.findChildViewById(rootView, id);
      if (productListView == null) {
        break missingId;
      }

      return new ActivityMemberCenterBinding((LinearLayout) rootView, headerView, backView,
          avatarView, nicknameView, crownView, orderHistoryView, huddleView, activitiesView,
          productListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
