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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.welsatec.sweetfun.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds fragment_member: a ConstraintLayout root and its status_bar_view, appbar_layout, iv_avatar,
 * tv_nickname, iv_crown, iv_back, iv_service, iv_settings, magic_indicator, view_pager,
 * bottom_layout, pay_layout, tv_wechat_pay, tv_alipay, iv_check, tv_protocol_text, ll_pay_again,
 * tv_order_timeout views, all required.
 */
public final class FragmentTabMainMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final ImageView ivCrown;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivService;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ConstraintLayout payLayout;

  @NonNull
  public final TextView wechatPayLayout;

  @NonNull
  public final TextView alipayLayout;

  @NonNull
  public final ImageView ivProtocol;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final LinearLayout continuePayLayout;

  @NonNull
  public final TextView tvCountdown;

  private FragmentTabMainMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull View statusBarView, @NonNull AppBarLayout appBar, @NonNull ImageView ivAvatar,
      @NonNull TextView tvNickname, @NonNull ImageView ivCrown, @NonNull ImageView ivBack,
      @NonNull ImageView ivService, @NonNull ImageView ivSetting,
      @NonNull MagicIndicator magicIndicator, @NonNull ViewPager viewPager,
      @NonNull LinearLayout bottomLayout, @NonNull ConstraintLayout payLayout,
      @NonNull TextView wechatPayLayout, @NonNull TextView alipayLayout,
      @NonNull ImageView ivProtocol, @NonNull TextView tvProtocol,
      @NonNull LinearLayout continuePayLayout, @NonNull TextView tvCountdown) {
    this.rootView = rootView;
    this.statusBarView = statusBarView;
    this.appBar = appBar;
    this.ivAvatar = ivAvatar;
    this.tvNickname = tvNickname;
    this.ivCrown = ivCrown;
    this.ivBack = ivBack;
    this.ivService = ivService;
    this.ivSetting = ivSetting;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
    this.bottomLayout = bottomLayout;
    this.payLayout = payLayout;
    this.wechatPayLayout = wechatPayLayout;
    this.alipayLayout = alipayLayout;
    this.ivProtocol = ivProtocol;
    this.tvProtocol = tvProtocol;
    this.continuePayLayout = continuePayLayout;
    this.tvCountdown = tvCountdown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabMainMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabMainMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabMainMemberBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.status_bar_view;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.appbar_layout;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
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

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_service;
      ImageView ivService = ViewBindings.findChildViewById(rootView, id);
      if (ivService == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.pay_layout;
      ConstraintLayout payLayout = ViewBindings.findChildViewById(rootView, id);
      if (payLayout == null) {
        break missingId;
      }

      id = R.id.tv_wechat_pay;
      TextView wechatPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (wechatPayLayout == null) {
        break missingId;
      }

      id = R.id.tv_alipay;
      TextView alipayLayout = ViewBindings.findChildViewById(rootView, id);
      if (alipayLayout == null) {
        break missingId;
      }

      id = R.id.iv_check;
      ImageView ivProtocol = ViewBindings.findChildViewById(rootView, id);
      if (ivProtocol == null) {
        break missingId;
      }

      id = R.id.tv_protocol_text;
      TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocol == null) {
        break missingId;
      }

      id = R.id.ll_pay_again;
      LinearLayout continuePayLayout = ViewBindings.findChildViewById(rootView, id);
      if (continuePayLayout == null) {
        break missingId;
      }

      id = R.id.tv_order_timeout;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      return new FragmentTabMainMemberBinding((ConstraintLayout) rootView, statusBarView, appBar,
          ivAvatar, tvNickname, ivCrown, ivBack, ivService, ivSetting, magicIndicator, viewPager,
          bottomLayout, payLayout, wechatPayLayout, alipayLayout, ivProtocol, tvProtocol,
          continuePayLayout, tvCountdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
