/*
 * Binds the fragment_main_pic layout to typed view references. inflate builds the view tree
 * without attaching it and passes the root to bind. bind looks up ten required child views by id
 * and stores them in final fields, so a binding always reflects the tree it was built from.
 * Callers may skip inflate and call bind on a tree inflated elsewhere. If any required view is
 * absent, bind throws instead of returning a partial binding.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.welsatec.sweetfun.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentMainPicBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. It is the same object handed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageView btnCloseHomePop;

  @NonNull
  public final ImageView btnHomePop;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final ImageView ivGotoTop;

  @NonNull
  public final ConstraintLayout layoutBanner;

  @NonNull
  public final LinearLayout layoutHomePop;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final RecyclerView rvHot;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind, which has already rejected every null argument.
   */
  private FragmentMainPicBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageView btnCloseHomePop,
      @NonNull ImageView btnHomePop, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull ImageView ivGotoTop, @NonNull ConstraintLayout layoutBanner,
      @NonNull LinearLayout layoutHomePop, @NonNull MagicIndicator magicIndicator,
      @NonNull RecyclerView rvHot, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.btnCloseHomePop = btnCloseHomePop;
    this.btnHomePop = btnHomePop;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.ivGotoTop = ivGotoTop;
    this.layoutBanner = layoutBanner;
    this.layoutHomePop = layoutHomePop;
    this.magicIndicator = magicIndicator;
    this.rvHot = rvHot;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainPicBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved against any container
    // until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater create layout parameters
    // suited to parent and leaves attaching to the next step. When attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_main_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainPicBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the id of the
    // lookup that failed. For example, if appbar_layout is found but btn_close_home_pop is not, id
    // equals R.id.btn_close_home_pop when the message is built.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      // findChildViewById searches beneath the root, not the root itself, and yields null when no
      // view carries the id. Lookups run in this fixed order and stop at the first miss, so when
      // several views are absent only the earliest one is reported.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.btn_close_home_pop;
      ImageView btnCloseHomePop = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseHomePop == null) {
        break missingId;
      }

      id = R.id.btn_home_pop;
      ImageView btnHomePop = ViewBindings.findChildViewById(rootView, id);
      if (btnHomePop == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.iv_goto_top;
      ImageView ivGotoTop = ViewBindings.findChildViewById(rootView, id);
      if (ivGotoTop == null) {
        break missingId;
      }

      id = R.id.layoutBanner;
      ConstraintLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }

      id = R.id.layout_home_pop;
      LinearLayout layoutHomePop = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomePop == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.rvHot;
      RecyclerView rvHot = ViewBindings.findChildViewById(rootView, id);
      if (rvHot == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. A root of another type raises
      // ClassCastException here even after every child lookup succeeded.
      return new FragmentMainPicBinding((ConstraintLayout) rootView, appbarLayout, btnCloseHomePop,
          btnHomePop, collapsingToolbarLayout, ivGotoTop, layoutBanner, layoutHomePop,
          magicIndicator, rvHot, viewPager);
    }
    // getResourceName returns the package:type/entry form. For example, the id for appbar_layout
    // yields "com.welsatec.sweetfun:id/appbar_layout".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. Callers get this exception, never a null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
