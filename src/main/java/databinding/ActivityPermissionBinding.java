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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds activity_permission: a NestedScrollView root and its iv_back, btn_help, tv_tip,
 * layoutFloat, tv_open_floating, layoutAccessibility, tv_open_accessibility, layoutLock,
 * tv_open_lock_screen, layoutBackground, tv_open_background, layoutPower, tv_ignore_battery,
 * layoutAlive, tv_keep_alive, btnPreview views, all required.
 */
public final class ActivityPermissionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnHelp;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final ConstraintLayout rowFloating;

  @NonNull
  public final TextView tvOpenFloating;

  @NonNull
  public final ConstraintLayout rowAccessibility;

  @NonNull
  public final TextView tvOpenAccessibility;

  @NonNull
  public final ConstraintLayout rowLockScreen;

  @NonNull
  public final TextView tvOpenLockScreen;

  @NonNull
  public final ConstraintLayout rowBackground;

  @NonNull
  public final TextView tvOpenBackground;

  @NonNull
  public final ConstraintLayout rowBattery;

  @NonNull
  public final TextView tvIgnoreBattery;

  @NonNull
  public final ConstraintLayout rowKeepAlive;

  @NonNull
  public final TextView tvKeepAlive;

  @NonNull
  public final LinearLayout btnPreview;

  private ActivityPermissionBinding(@NonNull NestedScrollView rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnHelp, @NonNull TextView tvTip, @NonNull ConstraintLayout rowFloating,
      @NonNull TextView tvOpenFloating, @NonNull ConstraintLayout rowAccessibility,
      @NonNull TextView tvOpenAccessibility, @NonNull ConstraintLayout rowLockScreen,
      @NonNull TextView tvOpenLockScreen, @NonNull ConstraintLayout rowBackground,
      @NonNull TextView tvOpenBackground, @NonNull ConstraintLayout rowBattery,
      @NonNull TextView tvIgnoreBattery, @NonNull ConstraintLayout rowKeepAlive,
      @NonNull TextView tvKeepAlive, @NonNull LinearLayout btnPreview) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnHelp = btnHelp;
    this.tvTip = tvTip;
    this.rowFloating = rowFloating;
    this.tvOpenFloating = tvOpenFloating;
    this.rowAccessibility = rowAccessibility;
    this.tvOpenAccessibility = tvOpenAccessibility;
    this.rowLockScreen = rowLockScreen;
    this.tvOpenLockScreen = tvOpenLockScreen;
    this.rowBackground = rowBackground;
    this.tvOpenBackground = tvOpenBackground;
    this.rowBattery = rowBattery;
    this.tvIgnoreBattery = tvIgnoreBattery;
    this.rowKeepAlive = rowKeepAlive;
    this.tvKeepAlive = tvKeepAlive;
    this.btnPreview = btnPreview;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_help;
      TextView btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.layoutFloat;
      ConstraintLayout rowFloating = ViewBindings.findChildViewById(rootView, id);
      if (rowFloating == null) {
        break missingId;
      }

      id = R.id.tv_open_floating;
      TextView tvOpenFloating = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenFloating == null) {
        break missingId;
      }

      id = R.id.layoutAccessibility;
      ConstraintLayout rowAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (rowAccessibility == null) {
        break missingId;
      }

      id = R.id.tv_open_accessibility;
      TextView tvOpenAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenAccessibility == null) {
        break missingId;
      }

      id = R.id.layoutLock;
      ConstraintLayout rowLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (rowLockScreen == null) {
        break missingId;
      }

      id = R.id.tv_open_lock_screen;
      TextView tvOpenLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenLockScreen == null) {
        break missingId;
      }

      id = R.id.layoutBackground;
      ConstraintLayout rowBackground = ViewBindings.findChildViewById(rootView, id);
      if (rowBackground == null) {
        break missingId;
      }

      id = R.id.tv_open_background;
      TextView tvOpenBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenBackground == null) {
        break missingId;
      }

      id = R.id.layoutPower;
      ConstraintLayout rowBattery = ViewBindings.findChildViewById(rootView, id);
      if (rowBattery == null) {
        break missingId;
      }

      id = R.id.tv_ignore_battery;
      TextView tvIgnoreBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvIgnoreBattery == null) {
        break missingId;
      }

      id = R.id.layoutAlive;
      ConstraintLayout rowKeepAlive = ViewBindings.findChildViewById(rootView, id);
      if (rowKeepAlive == null) {
        break missingId;
      }

      id = R.id.tv_keep_alive;
      TextView tvKeepAlive = ViewBindings.findChildViewById(rootView, id);
      if (tvKeepAlive == null) {
        break missingId;
      }

      id = R.id.btnPreview;
      LinearLayout btnPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPreview == null) {
        break missingId;
      }

      return new ActivityPermissionBinding((NestedScrollView) rootView, btnClose, btnHelp, tvTip,
          rowFloating, tvOpenFloating, rowAccessibility, tvOpenAccessibility, rowLockScreen,
          tvOpenLockScreen, rowBackground, tvOpenBackground, rowBattery, tvIgnoreBattery,
          rowKeepAlive, tvKeepAlive, btnPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
