/*
 * Binds the settings screen layout, whose root is a NestedScrollView, to twenty-seven typed view
 * fields: nine FrameLayout, three LinearLayout, one ImageView, eight SwitchButton and six
 * TextView. inflate builds the tree detached and hands its root to bind. bind resolves each id in
 * a fixed order and throws a NullPointerException with that id's resource name on the first lookup
 * that returns null. The constructor is called only when every lookup succeeds, so every public
 * field of a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;
import com.welsatec.fz.widget.SwitchButton;

public final class SettingActivityBinding implements ViewBinding {
  /**
   * The layout's root must be a NestedScrollView or a subclass, because bind casts it; any other
   * root class throws ClassCastException there.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout autoSwitchWp;

  @NonNull
  public final FrameLayout btnChargeAnim;

  @NonNull
  public final FrameLayout btnCollectInfo;

  @NonNull
  public final FrameLayout btnFeedback;

  @NonNull
  public final FrameLayout btnPrivacy;

  @NonNull
  public final LinearLayout btnQQCalling;

  @NonNull
  public final FrameLayout btnThirdSdk;

  @NonNull
  public final FrameLayout btnUser;

  @NonNull
  public final LinearLayout btnWechatCalling;

  @NonNull
  public final FrameLayout btnWeface;

  @NonNull
  public final FrameLayout btnWefaceQQ;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final SwitchButton switchChargeAnim;

  @NonNull
  public final SwitchButton switchGlobalSkin;

  @NonNull
  public final SwitchButton switchQqCalling;

  @NonNull
  public final SwitchButton switchRecommend;

  @NonNull
  public final SwitchButton switchWeface;

  @NonNull
  public final SwitchButton switchWefaceCalling;

  @NonNull
  public final SwitchButton switchWefaceQq;

  @NonNull
  public final SwitchButton switchWp;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvNameAndVersion;

  @NonNull
  public final TextView tvRecommend;

  @NonNull
  public final TextView tvVipDate;

  /**
   * Twenty-eight parameters, many of them sharing a type. bind must pass them in exactly this
   * order, since a swapped pair of the same type compiles and silently binds each field to the
   * other's view.
   */
  private SettingActivityBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout autoSwitchWp, @NonNull FrameLayout btnChargeAnim,
      @NonNull FrameLayout btnCollectInfo, @NonNull FrameLayout btnFeedback,
      @NonNull FrameLayout btnPrivacy, @NonNull LinearLayout btnQQCalling,
      @NonNull FrameLayout btnThirdSdk, @NonNull FrameLayout btnUser,
      @NonNull LinearLayout btnWechatCalling, @NonNull FrameLayout btnWeface,
      @NonNull FrameLayout btnWefaceQQ, @NonNull ImageView ivLogo, @NonNull LinearLayout llBack,
      @NonNull SwitchButton switchChargeAnim, @NonNull SwitchButton switchGlobalSkin,
      @NonNull SwitchButton switchQqCalling, @NonNull SwitchButton switchRecommend,
      @NonNull SwitchButton switchWeface, @NonNull SwitchButton switchWefaceCalling,
      @NonNull SwitchButton switchWefaceQq, @NonNull SwitchButton switchWp,
      @NonNull TextView tvCopy, @NonNull TextView tvId, @NonNull TextView tvLogout,
      @NonNull TextView tvNameAndVersion, @NonNull TextView tvRecommend,
      @NonNull TextView tvVipDate) {
    this.rootView = rootView;
    this.autoSwitchWp = autoSwitchWp;
    this.btnChargeAnim = btnChargeAnim;
    this.btnCollectInfo = btnCollectInfo;
    this.btnFeedback = btnFeedback;
    this.btnPrivacy = btnPrivacy;
    this.btnQQCalling = btnQQCalling;
    this.btnThirdSdk = btnThirdSdk;
    this.btnUser = btnUser;
    this.btnWechatCalling = btnWechatCalling;
    this.btnWeface = btnWeface;
    this.btnWefaceQQ = btnWefaceQQ;
    this.ivLogo = ivLogo;
    this.llBack = llBack;
    this.switchChargeAnim = switchChargeAnim;
    this.switchGlobalSkin = switchGlobalSkin;
    this.switchQqCalling = switchQqCalling;
    this.switchRecommend = switchRecommend;
    this.switchWeface = switchWeface;
    this.switchWefaceCalling = switchWefaceCalling;
    this.switchWefaceQq = switchWefaceQq;
    this.switchWp = switchWp;
    this.tvCopy = tvCopy;
    this.tvId = tvId;
    this.tvLogout = tvLogout;
    this.tvNameAndVersion = tvNameAndVersion;
    this.tvRecommend = tvRecommend;
    this.tvVipDate = tvVipDate;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's own layout_ attributes have nothing to build params from, so
    // they apply only once the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout's own root, which bind needs for its
    // cast; the parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.setting_activity, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so whichever step breaks, id names the view that was
    // missing.
    missingId: {
      id = R.id.auto_switch_wp;
      // A view found under this id but of another class throws ClassCastException here, because
      // the generic lookup casts to the declared type. Only a null result takes the break.
      FrameLayout autoSwitchWp = ViewBindings.findChildViewById(rootView, id);
      if (autoSwitchWp == null) {
        break missingId;
      }

      id = R.id.btnChargeAnim;
      FrameLayout btnChargeAnim = ViewBindings.findChildViewById(rootView, id);
      if (btnChargeAnim == null) {
        break missingId;
      }

      id = R.id.btnCollectInfo;
      FrameLayout btnCollectInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnCollectInfo == null) {
        break missingId;
      }

      id = R.id.btnFeedback;
      FrameLayout btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      FrameLayout btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnQQCalling;
      // First LinearLayout after five FrameLayout lookups. The layout must hold a LinearLayout or
      // subclass under this id, or the assignment throws.
      LinearLayout btnQQCalling = ViewBindings.findChildViewById(rootView, id);
      if (btnQQCalling == null) {
        break missingId;
      }

      id = R.id.btnThirdSdk;
      FrameLayout btnThirdSdk = ViewBindings.findChildViewById(rootView, id);
      if (btnThirdSdk == null) {
        break missingId;
      }

      id = R.id.btnUser;
      FrameLayout btnUser = ViewBindings.findChildViewById(rootView, id);
      if (btnUser == null) {
        break missingId;
      }

      id = R.id.btnWechatCalling;
      LinearLayout btnWechatCalling = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatCalling == null) {
        break missingId;
      }

      id = R.id.btnWeface;
      FrameLayout btnWeface = ViewBindings.findChildViewById(rootView, id);
      if (btnWeface == null) {
        break missingId;
      }

      id = R.id.btnWefaceQQ;
      FrameLayout btnWefaceQQ = ViewBindings.findChildViewById(rootView, id);
      if (btnWefaceQQ == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      // The only ImageView in this binding. It fails here just like the others if the id is
      // missing or holds a view of another class.
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_back;
      LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      // Eight SwitchButton lookups follow in a row. Each one reports its own id on failure, since
      // id is reassigned before each lookup.
      id = R.id.switch_charge_anim;
      SwitchButton switchChargeAnim = ViewBindings.findChildViewById(rootView, id);
      if (switchChargeAnim == null) {
        break missingId;
      }

      id = R.id.switch_global_skin;
      SwitchButton switchGlobalSkin = ViewBindings.findChildViewById(rootView, id);
      if (switchGlobalSkin == null) {
        break missingId;
      }

      id = R.id.switch_qq_calling;
      SwitchButton switchQqCalling = ViewBindings.findChildViewById(rootView, id);
      if (switchQqCalling == null) {
        break missingId;
      }

      id = R.id.switch_recommend;
      SwitchButton switchRecommend = ViewBindings.findChildViewById(rootView, id);
      if (switchRecommend == null) {
        break missingId;
      }

      id = R.id.switch_weface;
      SwitchButton switchWeface = ViewBindings.findChildViewById(rootView, id);
      if (switchWeface == null) {
        break missingId;
      }

      id = R.id.switch_weface_calling;
      SwitchButton switchWefaceCalling = ViewBindings.findChildViewById(rootView, id);
      if (switchWefaceCalling == null) {
        break missingId;
      }

      id = R.id.switch_weface_qq;
      SwitchButton switchWefaceQq = ViewBindings.findChildViewById(rootView, id);
      if (switchWefaceQq == null) {
        break missingId;
      }

      id = R.id.switch_wp;
      SwitchButton switchWp = ViewBindings.findChildViewById(rootView, id);
      if (switchWp == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      // This id is camel case while its neighbours use underscores. The lookup needs the id
      // exactly as declared in the layout.
      id = R.id.tvNameAndVersion;
      TextView tvNameAndVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvNameAndVersion == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      // Last lookup. Reaching the constructor means all twenty-seven ids were found with the
      // expected classes.
      id = R.id.tv_vip_date;
      TextView tvVipDate = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDate == null) {
        break missingId;
      }

      // The argument order mirrors the constructor's parameter list. Adding or removing a view
      // means changing the field, the constructor parameter, its assignment, the lookup and this
      // call together.
      return new SettingActivityBinding((NestedScrollView) rootView, autoSwitchWp, btnChargeAnim,
          btnCollectInfo, btnFeedback, btnPrivacy, btnQQCalling, btnThirdSdk, btnUser,
          btnWechatCalling, btnWeface, btnWefaceQQ, ivLogo, llBack, switchChargeAnim,
          switchGlobalSkin, switchQqCalling, switchRecommend, switchWeface, switchWefaceCalling,
          switchWefaceQq, switchWp, tvCopy, tvId, tvLogout, tvNameAndVersion, tvRecommend,
          tvVipDate);
    }
    // Only reached through a break. For example, if ll_back and tv_logout are both absent, ll_back
    // is checked first, so the message ends with id/ll_back and tv_logout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly filled binding is ever built. Callers that want to recover from a broken layout
    // must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
