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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.widget.SwitchButton;
import com.welsatec.sweetfun.R;

/**
 * Binds setting_activity: a NestedScrollView root and its ll_back, ivLogo, tvNameAndVersion, tv_id,
 * tv_copy, tv_vip_date, switch_wp, switch_weface, switch_weface_qq, switch_weface_calling,
 * switch_qq_calling, switch_charge_anim, switch_global_skin, switch_recommend, btnUser, btnPrivacy,
 * btnFeedback, btnThirdSdk, btnCollectInfo, tv_logout views, all required.
 */
public final class SettingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout btnBack;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView btnCopyId;

  @NonNull
  public final TextView tvVipExpire;

  @NonNull
  public final SwitchButton switchAutoWallpaper;

  @NonNull
  public final SwitchButton switchWeface;

  @NonNull
  public final SwitchButton switchWefaceQq;

  @NonNull
  public final SwitchButton switchWechatCalling;

  @NonNull
  public final SwitchButton switchQqCalling;

  @NonNull
  public final SwitchButton switchChargeAnim;

  @NonNull
  public final SwitchButton switchGlobalFace;

  @NonNull
  public final SwitchButton switchRecommend;

  @NonNull
  public final FrameLayout btnMemberProtocol;

  @NonNull
  public final FrameLayout btnPrivacyPolicy;

  @NonNull
  public final FrameLayout btnFeedback;

  @NonNull
  public final FrameLayout btnThirdSdk;

  @NonNull
  public final FrameLayout btnCollectInfo;

  @NonNull
  public final TextView tvLogout;

  private SettingBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout btnBack,
      @NonNull ImageView ivLogo, @NonNull TextView tvVersion, @NonNull TextView tvUserId,
      @NonNull TextView btnCopyId, @NonNull TextView tvVipExpire,
      @NonNull SwitchButton switchAutoWallpaper, @NonNull SwitchButton switchWeface,
      @NonNull SwitchButton switchWefaceQq, @NonNull SwitchButton switchWechatCalling,
      @NonNull SwitchButton switchQqCalling, @NonNull SwitchButton switchChargeAnim,
      @NonNull SwitchButton switchGlobalFace, @NonNull SwitchButton switchRecommend,
      @NonNull FrameLayout btnMemberProtocol, @NonNull FrameLayout btnPrivacyPolicy,
      @NonNull FrameLayout btnFeedback, @NonNull FrameLayout btnThirdSdk,
      @NonNull FrameLayout btnCollectInfo, @NonNull TextView tvLogout) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ivLogo = ivLogo;
    this.tvVersion = tvVersion;
    this.tvUserId = tvUserId;
    this.btnCopyId = btnCopyId;
    this.tvVipExpire = tvVipExpire;
    this.switchAutoWallpaper = switchAutoWallpaper;
    this.switchWeface = switchWeface;
    this.switchWefaceQq = switchWefaceQq;
    this.switchWechatCalling = switchWechatCalling;
    this.switchQqCalling = switchQqCalling;
    this.switchChargeAnim = switchChargeAnim;
    this.switchGlobalFace = switchGlobalFace;
    this.switchRecommend = switchRecommend;
    this.btnMemberProtocol = btnMemberProtocol;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnFeedback = btnFeedback;
    this.btnThirdSdk = btnThirdSdk;
    this.btnCollectInfo = btnCollectInfo;
    this.tvLogout = tvLogout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.ll_back;
      LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvNameAndVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView btnCopyId = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyId == null) {
        break missingId;
      }

      id = R.id.tv_vip_date;
      TextView tvVipExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvVipExpire == null) {
        break missingId;
      }

      id = R.id.switch_wp;
      SwitchButton switchAutoWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoWallpaper == null) {
        break missingId;
      }

      id = R.id.switch_weface;
      SwitchButton switchWeface = ViewBindings.findChildViewById(rootView, id);
      if (switchWeface == null) {
        break missingId;
      }

      id = R.id.switch_weface_qq;
      SwitchButton switchWefaceQq = ViewBindings.findChildViewById(rootView, id);
      if (switchWefaceQq == null) {
        break missingId;
      }

      id = R.id.switch_weface_calling;
      SwitchButton switchWechatCalling = ViewBindings.findChildViewById(rootView, id);
      if (switchWechatCalling == null) {
        break missingId;
      }

      id = R.id.switch_qq_calling;
      SwitchButton switchQqCalling = ViewBindings.findChildViewById(rootView, id);
      if (switchQqCalling == null) {
        break missingId;
      }

      id = R.id.switch_charge_anim;
      SwitchButton switchChargeAnim = ViewBindings.findChildViewById(rootView, id);
      if (switchChargeAnim == null) {
        break missingId;
      }

      id = R.id.switch_global_skin;
      SwitchButton switchGlobalFace = ViewBindings.findChildViewById(rootView, id);
      if (switchGlobalFace == null) {
        break missingId;
      }

      id = R.id.switch_recommend;
      SwitchButton switchRecommend = ViewBindings.findChildViewById(rootView, id);
      if (switchRecommend == null) {
        break missingId;
      }

      id = R.id.btnUser;
      FrameLayout btnMemberProtocol = ViewBindings.findChildViewById(rootView, id);
      if (btnMemberProtocol == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      FrameLayout btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btnFeedback;
      FrameLayout btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btnThirdSdk;
      FrameLayout btnThirdSdk = ViewBindings.findChildViewById(rootView, id);
      if (btnThirdSdk == null) {
        break missingId;
      }

      id = R.id.btnCollectInfo;
      FrameLayout btnCollectInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnCollectInfo == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      return new SettingBinding((NestedScrollView) rootView, btnBack, ivLogo, tvVersion, tvUserId,
          btnCopyId, tvVipExpire, switchAutoWallpaper, switchWeface, switchWefaceQq,
          switchWechatCalling, switchQqCalling, switchChargeAnim, switchGlobalFace, switchRecommend,
          btnMemberProtocol, btnPrivacyPolicy, btnFeedback, btnThirdSdk, btnCollectInfo, tvLogout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
