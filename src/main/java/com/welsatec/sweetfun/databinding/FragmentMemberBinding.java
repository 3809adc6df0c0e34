/*
 * Binds the fragment_member layout to 22 typed child views under a ConstraintLayout root. inflate
 * creates the tree unattached and always finishes through bind. bind resolves each id in a fixed
 * sequence and, on the first miss, stops and throws with that view's resource name. The fields are
 * final and assigned once in the private constructor, so the binding never tracks later changes to
 * the tree. Any code that needs one of these views should read it from here rather than search the
 * tree again.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.welsatec.sweetfun.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentMemberBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot. It is the view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * A separate ConstraintLayout found by id, distinct from the root even though both have the same
   * class.
   */
  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivHeaderBg;

  @NonNull
  public final ImageView ivLevelFlag;

  @NonNull
  public final ImageView ivService;

  @NonNull
  public final ImageView ivSettings;

  /**
   * llPayAgain and llPayAgainChild are each found by their own id from the root, so both must be
   * present in the tree wherever they are nested.
   */
  @NonNull
  public final LinearLayout llPayAgain;

  @NonNull
  public final LinearLayout llPayAgainChild;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ConstraintLayout payLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAlipay;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvOrderTimeout;

  @NonNull
  public final TextView tvPayAgain;

  @NonNull
  public final TextView tvProtocolText;

  @NonNull
  public final TextView tvWechatPay;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Many parameters share a type (seven ImageViews, six TextViews), so the argument order in bind
   * must match this list exactly. Swapping two of them would still compile but attach the wrong
   * view to a field.
   */
  private FragmentMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull ConstraintLayout header, @NonNull ImageView ivAvatar, @NonNull ImageView ivBack,
      @NonNull ImageView ivCheck, @NonNull ImageView ivHeaderBg, @NonNull ImageView ivLevelFlag,
      @NonNull ImageView ivService, @NonNull ImageView ivSettings,
      @NonNull LinearLayout llPayAgain, @NonNull LinearLayout llPayAgainChild,
      @NonNull MagicIndicator magicIndicator, @NonNull ConstraintLayout payLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvAlipay, @NonNull TextView tvNickname,
      @NonNull TextView tvOrderTimeout, @NonNull TextView tvPayAgain,
      @NonNull TextView tvProtocolText, @NonNull TextView tvWechatPay,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.header = header;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivCheck = ivCheck;
    this.ivHeaderBg = ivHeaderBg;
    this.ivLevelFlag = ivLevelFlag;
    this.ivService = ivService;
    this.ivSettings = ivSettings;
    this.llPayAgain = llPayAgain;
    this.llPayAgainChild = llPayAgainChild;
    this.magicIndicator = magicIndicator;
    this.payLayout = payLayout;
    this.toolbar = toolbar;
    this.tvAlipay = tvAlipay;
    this.tvNickname = tvNickname;
    this.tvOrderTimeout = tvOrderTimeout;
    this.tvPayAgain = tvPayAgain;
    this.tvProtocolText = tvProtocolText;
    this.tvWechatPay = tvWechatPay;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root is detached and has no
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach forced off and then attaches manually, which keeps one path through
    // bind. A true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup. After a break, that is exactly the view that was
    // missing, which the message below relies on.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      // findChildViewById looks only beneath the root and returns null on a miss. A view of the
      // wrong class under the id instead fails here with ClassCastException, because the generic
      // result is cast on assignment.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_header_bg;
      ImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.iv_level_flag;
      ImageView ivLevelFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivLevelFlag == null) {
        break missingId;
      }

      id = R.id.iv_service;
      ImageView ivService = ViewBindings.findChildViewById(rootView, id);
      if (ivService == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.ll_pay_again;
      LinearLayout llPayAgain = ViewBindings.findChildViewById(rootView, id);
      if (llPayAgain == null) {
        break missingId;
      }

      id = R.id.ll_pay_again_child;
      LinearLayout llPayAgainChild = ViewBindings.findChildViewById(rootView, id);
      if (llPayAgainChild == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.pay_layout;
      ConstraintLayout payLayout = ViewBindings.findChildViewById(rootView, id);
      if (payLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The field type is the androidx.appcompat Toolbar, so the view with this id must be that
      // class or a subclass, or the assignment throws.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_alipay;
      TextView tvAlipay = ViewBindings.findChildViewById(rootView, id);
      if (tvAlipay == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_order_timeout;
      TextView tvOrderTimeout = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTimeout == null) {
        break missingId;
      }

      id = R.id.tv_pay_again;
      TextView tvPayAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvPayAgain == null) {
        break missingId;
      }

      id = R.id.tv_protocol_text;
      TextView tvProtocolText = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocolText == null) {
        break missingId;
      }

      id = R.id.tv_wechat_pay;
      TextView tvWechatPay = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatPay == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only when all 22 lookups succeeded. The root cast throws ClassCastException if the
      // layout's top view is not a ConstraintLayout.
      return new FragmentMemberBinding((ConstraintLayout) rootView, appbarLayout,
          collapsingToolbarLayout, header, ivAvatar, ivBack, ivCheck, ivHeaderBg, ivLevelFlag,
          ivService, ivSettings, llPayAgain, llPayAgainChild, magicIndicator, payLayout, toolbar,
          tvAlipay, tvNickname, tvOrderTimeout, tvPayAgain, tvProtocolText, tvWechatPay, viewPager);
    }
    // Resolves the failing id to its package:type/entry name, such as
    // "com.welsatec.sweetfun:id/tv_nickname" when that is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
