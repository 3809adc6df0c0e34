/*
 * Binds the views of the activity_permission layout to final fields, so callers reach each one
 * without searching. inflate creates the tree, optionally attaches it, and passes it to bind. bind
 * looks up 34 child views by id, one after another, and only then calls the private constructor,
 * which stores them unchanged. The views fall into six name groups (accessibility, alive,
 * background, floating, lock, power), each with a ConstraintLayout, an ImageView and two tip
 * TextViews, plus buttons, a back icon and further TextViews. If any id is not found, no binding
 * is created and a NullPointerException names the first missing id.
 */
package app.databinding;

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

public final class PermissionBinding implements ViewBinding {
  /**
   * The scrolling container that getRoot returns. It is private, so callers reach it only through
   * that method.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * accessibilityImageView2, accessibilityTip1 and accessibilityTip2 share the accessibility
   * prefix. The same ImageView-plus-two-TextViews pattern repeats for alive, background, floating,
   * lock and power.
   */
  @NonNull
  public final ImageView accessibilityImageView2;

  @NonNull
  public final TextView accessibilityTip1;

  @NonNull
  public final TextView accessibilityTip2;

  @NonNull
  public final ImageView aliveImageView2;

  @NonNull
  public final TextView aliveTip1;

  @NonNull
  public final TextView aliveTip2;

  @NonNull
  public final ImageView backgroundImageView2;

  @NonNull
  public final TextView backgroundTip1;

  @NonNull
  public final TextView backgroundTip2;

  /**
   * Despite the btn prefix, btnOk is bound as a TextView and btnPreview as a LinearLayout, so
   * assigning either to a Button reference would not compile.
   */
  @NonNull
  public final TextView btnOk;

  @NonNull
  public final LinearLayout btnPreview;

  @NonNull
  public final ImageView floatingImageView2;

  @NonNull
  public final TextView floatingTip1;

  @NonNull
  public final TextView floatingTip2;

  @NonNull
  public final ImageView ivBack;

  /**
   * There is one ConstraintLayout per group name. Each is found by its own id, so bind does not
   * depend on it holding that group's other views.
   */
  @NonNull
  public final ConstraintLayout layoutAccessibility;

  @NonNull
  public final ConstraintLayout layoutAlive;

  @NonNull
  public final ConstraintLayout layoutBackground;

  @NonNull
  public final ConstraintLayout layoutFloat;

  @NonNull
  public final ConstraintLayout layoutLock;

  @NonNull
  public final ConstraintLayout layoutPower;

  @NonNull
  public final ImageView lockImageView2;

  @NonNull
  public final TextView lockTip1;

  @NonNull
  public final TextView lockTip2;

  @NonNull
  public final ImageView powerImageView2;

  @NonNull
  public final TextView powerTip1;

  @NonNull
  public final TextView powerTip2;

  /**
   * The tv-prefixed TextViews are separate lookups from the tip views. tvTip takes its id from
   * another package's R class, as bind shows.
   */
  @NonNull
  public final TextView tvIgnoreBattery;

  @NonNull
  public final TextView tvKeepAlive;

  @NonNull
  public final TextView tvOpenAccessibility;

  @NonNull
  public final TextView tvOpenBackground;

  @NonNull
  public final TextView tvOpenFloating;

  @NonNull
  public final TextView tvOpenLockScreen;

  @NonNull
  public final TextView tvTip;

  /**
   * All 35 arguments are positional and many share a type. A swapped pair of TextViews would still
   * compile but bind the wrong views, so this order must match the call at the end of bind.
   */
  private PermissionBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView accessibilityImageView2, @NonNull TextView accessibilityTip1,
      @NonNull TextView accessibilityTip2, @NonNull ImageView aliveImageView2,
      @NonNull TextView aliveTip1, @NonNull TextView aliveTip2,
      @NonNull ImageView backgroundImageView2, @NonNull TextView backgroundTip1,
      @NonNull TextView backgroundTip2, @NonNull TextView btnOk,
      @NonNull LinearLayout btnPreview, @NonNull ImageView floatingImageView2,
      @NonNull TextView floatingTip1, @NonNull TextView floatingTip2, @NonNull ImageView ivBack,
      @NonNull ConstraintLayout layoutAccessibility, @NonNull ConstraintLayout layoutAlive,
      @NonNull ConstraintLayout layoutBackground, @NonNull ConstraintLayout layoutFloat,
      @NonNull ConstraintLayout layoutLock, @NonNull ConstraintLayout layoutPower,
      @NonNull ImageView lockImageView2, @NonNull TextView lockTip1, @NonNull TextView lockTip2,
      @NonNull ImageView powerImageView2, @NonNull TextView powerTip1, @NonNull TextView powerTip2,
      @NonNull TextView tvIgnoreBattery, @NonNull TextView tvKeepAlive,
      @NonNull TextView tvOpenAccessibility, @NonNull TextView tvOpenBackground,
      @NonNull TextView tvOpenFloating, @NonNull TextView tvOpenLockScreen,
      @NonNull TextView tvTip) {
    // Only assignments happen here. Non-null holds because the constructor is private and bind,
    // its only caller, checks every view first.
    this.rootView = rootView;
    this.accessibilityImageView2 = accessibilityImageView2;
    this.accessibilityTip1 = accessibilityTip1;
    this.accessibilityTip2 = accessibilityTip2;
    this.aliveImageView2 = aliveImageView2;
    this.aliveTip1 = aliveTip1;
    this.aliveTip2 = aliveTip2;
    this.backgroundImageView2 = backgroundImageView2;
    this.backgroundTip1 = backgroundTip1;
    this.backgroundTip2 = backgroundTip2;
    this.btnOk = btnOk;
    this.btnPreview = btnPreview;
    this.floatingImageView2 = floatingImageView2;
    this.floatingTip1 = floatingTip1;
    this.floatingTip2 = floatingTip2;
    this.ivBack = ivBack;
    this.layoutAccessibility = layoutAccessibility;
    this.layoutAlive = layoutAlive;
    this.layoutBackground = layoutBackground;
    this.layoutFloat = layoutFloat;
    this.layoutLock = layoutLock;
    this.layoutPower = layoutPower;
    this.lockImageView2 = lockImageView2;
    this.lockTip1 = lockTip1;
    this.lockTip2 = lockTip2;
    this.powerImageView2 = powerImageView2;
    this.powerTip1 = powerTip1;
    this.powerTip2 = powerTip2;
    this.tvIgnoreBattery = tvIgnoreBattery;
    this.tvKeepAlive = tvKeepAlive;
    this.tvOpenAccessibility = tvOpenAccessibility;
    this.tvOpenBackground = tvOpenBackground;
    this.tvOpenFloating = tvOpenFloating;
    this.tvOpenLockScreen = tvOpenLockScreen;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the NestedScrollView given to the constructor, the same instance on every call.
    return rootView;
  }

  @NonNull
  public static PermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the layout's root element are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False lets the inflater use parent only for layout params. The addView below throws
    // NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed check breaks out past the return straight to the error code. The lookups below run
    // in this order, so if several views are absent only the first is reported.
    missingId: {
      id = R.id.accessibility_imageView2;
      ImageView accessibilityImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityImageView2 == null) {
        break missingId;
      }

      id = R.id.accessibility_tip1;
      TextView accessibilityTip1 = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityTip1 == null) {
        break missingId;
      }

      // Example: if only accessibility_tip2 is missing, the first two lookups pass, id takes
      // accessibility_tip2's value, this check breaks, and the message names accessibility_tip2.
      id = R.id.accessibility_tip2;
      TextView accessibilityTip2 = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityTip2 == null) {
        break missingId;
      }

      id = R.id.alive_imageView2;
      ImageView aliveImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (aliveImageView2 == null) {
        break missingId;
      }

      id = R.id.alive_tip1;
      TextView aliveTip1 = ViewBindings.findChildViewById(rootView, id);
      if (aliveTip1 == null) {
        break missingId;
      }

      id = R.id.alive_tip2;
      TextView aliveTip2 = ViewBindings.findChildViewById(rootView, id);
      if (aliveTip2 == null) {
        break missingId;
      }

      id = R.id.background_imageView2;
      ImageView backgroundImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView2 == null) {
        break missingId;
      }

      id = R.id.background_tip1;
      TextView backgroundTip1 = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTip1 == null) {
        break missingId;
      }

      id = R.id.background_tip2;
      TextView backgroundTip2 = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTip2 == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // findChildViewById's result is cast to the local variable's type. A view of another class
      // under this id gives a ClassCastException here, not the missing-id exception.
      id = R.id.btnPreview;
      LinearLayout btnPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPreview == null) {
        break missingId;
      }

      id = R.id.floating_imageView2;
      ImageView floatingImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (floatingImageView2 == null) {
        break missingId;
      }

      id = R.id.floating_tip1;
      TextView floatingTip1 = ViewBindings.findChildViewById(rootView, id);
      if (floatingTip1 == null) {
        break missingId;
      }

      id = R.id.floating_tip2;
      TextView floatingTip2 = ViewBindings.findChildViewById(rootView, id);
      if (floatingTip2 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The lookups follow id order, not nesting. For accessibility, alive, background and
      // floating, the image view is checked before its ConstraintLayout; for lock and power, it is
      // checked after.
      id = R.id.layoutAccessibility;
      ConstraintLayout layoutAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccessibility == null) {
        break missingId;
      }

      id = R.id.layoutAlive;
      ConstraintLayout layoutAlive = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlive == null) {
        break missingId;
      }

      id = R.id.layoutBackground;
      ConstraintLayout layoutBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackground == null) {
        break missingId;
      }

      id = R.id.layoutFloat;
      ConstraintLayout layoutFloat = ViewBindings.findChildViewById(rootView, id);
      if (layoutFloat == null) {
        break missingId;
      }

      id = R.id.layoutLock;
      ConstraintLayout layoutLock = ViewBindings.findChildViewById(rootView, id);
      if (layoutLock == null) {
        break missingId;
      }

      id = R.id.layoutPower;
      ConstraintLayout layoutPower = ViewBindings.findChildViewById(rootView, id);
      if (layoutPower == null) {
        break missingId;
      }

      id = R.id.lock_imageView2;
      ImageView lockImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (lockImageView2 == null) {
        break missingId;
      }

      id = R.id.lock_tip1;
      TextView lockTip1 = ViewBindings.findChildViewById(rootView, id);
      if (lockTip1 == null) {
        break missingId;
      }

      id = R.id.lock_tip2;
      TextView lockTip2 = ViewBindings.findChildViewById(rootView, id);
      if (lockTip2 == null) {
        break missingId;
      }

      id = R.id.power_imageView2;
      ImageView powerImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (powerImageView2 == null) {
        break missingId;
      }

      id = R.id.power_tip1;
      TextView powerTip1 = ViewBindings.findChildViewById(rootView, id);
      if (powerTip1 == null) {
        break missingId;
      }

      id = R.id.power_tip2;
      TextView powerTip2 = ViewBindings.findChildViewById(rootView, id);
      if (powerTip2 == null) {
        break missingId;
      }

      // The tv_ ids are checked near the end, and tv_tip comes last with an id from a different R
      // class.
      id = R.id.tv_ignore_battery;
      TextView tvIgnoreBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvIgnoreBattery == null) {
        break missingId;
      }

      id = R.id.tv_keep_alive;
      TextView tvKeepAlive = ViewBindings.findChildViewById(rootView, id);
      if (tvKeepAlive == null) {
        break missingId;
      }

      id = R.id.tv_open_accessibility;
      TextView tvOpenAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenAccessibility == null) {
        break missingId;
      }

      id = R.id.tv_open_background;
      TextView tvOpenBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenBackground == null) {
        break missingId;
      }

      id = R.id.tv_open_floating;
      TextView tvOpenFloating = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenFloating == null) {
        break missingId;
      }

      id = R.id.tv_open_lock_screen;
      TextView tvOpenLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenLockScreen == null) {
        break missingId;
      }

      // This id is read from com.yalantis.ucrop.R rather than the app's R. findChildViewById
      // matches only the integer value, so the lookup succeeds only if a view in this layout
      // carries that same value.
      id = com.yalantis.ucrop.R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // Reached only when all 34 lookups succeed. The cast throws ClassCastException if the
      // inflated root is not a NestedScrollView.
      return new PermissionBinding((NestedScrollView) rootView, accessibilityImageView2,
          accessibilityTip1, accessibilityTip2, aliveImageView2, aliveTip1, aliveTip2,
          backgroundImageView2, backgroundTip1, backgroundTip2, btnOk, btnPreview,
          floatingImageView2, floatingTip1, floatingTip2, ivBack, layoutAccessibility, layoutAlive,
          layoutBackground, layoutFloat, layoutLock, layoutPower, lockImageView2, lockTip1,
          lockTip2, powerImageView2, powerTip1, powerTip2, tvIgnoreBattery, tvKeepAlive,
          tvOpenAccessibility, tvOpenBackground, tvOpenFloating, tvOpenLockScreen, tvTip);
    }
    // Turns the failing integer id into its package-qualified resource name for the message.
    // getResourceName throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
