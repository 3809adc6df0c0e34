/*
 * Gives typed access to the views of the tab_main_bz_fragment layout, whose root is a
 * LinearLayout. Both inflate overloads build the view tree and pass it to bind, which looks up
 * fifteen child views by id in field order and hands them to the private constructor. bind can
 * also wrap a tree inflated elsewhere. Every field is final and set once, so one binding describes
 * exactly one view tree. Callers reach the widgets through the public fields and the root through
 * getRoot.
 */
package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.welsatec.sweetfun.R;

public final class TabMainBzFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnA;

  @NonNull
  public final LinearLayout btnA1;

  @NonNull
  public final LinearLayout btnA2;

  @NonNull
  public final TextView btnB;

  @NonNull
  public final LinearLayout btnBzMain1;

  @NonNull
  public final LinearLayout btnBzMain2;

  @NonNull
  public final LinearLayout btnBzMain3;

  @NonNull
  public final LinearLayout btnBzMain4;

  @NonNull
  public final LinearLayout btnBzMain5;

  @NonNull
  public final ImageView icSearch;

  /**
   * Filled from the id iv_settings2; the resource names mix snake_case and camelCase, so a field
   * name is not always its id name, and tvHot likewise comes from tv_hot.
   */
  @NonNull
  public final ImageView ivSettings2;

  @NonNull
  public final ConstraintLayout layoutSearch;

  @NonNull
  public final TextView tvHot;

  /**
   * Typed FrameLayout, so the view under the tvSearch id in this layout must be a FrameLayout or a
   * subclass; a TextView there makes bind throw ClassCastException.
   */
  @NonNull
  public final FrameLayout tvSearch;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind; it stores references without checking them and
   * relies on bind having rejected absent views.
   */
  private TabMainBzFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnA,
      @NonNull LinearLayout btnA1, @NonNull LinearLayout btnA2, @NonNull TextView btnB,
      @NonNull LinearLayout btnBzMain1, @NonNull LinearLayout btnBzMain2,
      @NonNull LinearLayout btnBzMain3, @NonNull LinearLayout btnBzMain4,
      @NonNull LinearLayout btnBzMain5, @NonNull ImageView icSearch, @NonNull ImageView ivSettings2,
      @NonNull ConstraintLayout layoutSearch, @NonNull TextView tvHot,
      @NonNull FrameLayout tvSearch, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnA = btnA;
    this.btnA1 = btnA1;
    this.btnA2 = btnA2;
    this.btnB = btnB;
    this.btnBzMain1 = btnBzMain1;
    this.btnBzMain2 = btnBzMain2;
    this.btnBzMain3 = btnBzMain3;
    this.btnBzMain4 = btnBzMain4;
    this.btnBzMain5 = btnBzMain5;
    this.icSearch = icSearch;
    this.ivSettings2 = ivSettings2;
    this.layoutSearch = layoutSearch;
    this.tvHot = tvHot;
    this.tvSearch = tvSearch;
    this.viewPager = viewPager;
  }

  /**
   * Returns the root given to bind, already narrowed to LinearLayout, so callers adding it to a
   * container need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes produce no LayoutParams until the
   * caller adds the root to a container.
   */
  @NonNull
  public static TabMainBzFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMainBzFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater so that it returns the layout's own root rather than
    // parent; parent still supplies the LayoutParams for that root.
    View root = inflater.inflate(R.layout.tab_main_bz_fragment, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent must then be non-null or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup is cast to its field's type through the generic return of findChildViewById, so a
   * view of another class under one of these ids throws ClassCastException instead of the
   * missing-view exception.
   */
  @NonNull
  public static TabMainBzFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      id = R.id.btnA;
      TextView btnA = ViewBindings.findChildViewById(rootView, id);
      if (btnA == null) {
        break missingId;
      }

      id = R.id.btnA1;
      LinearLayout btnA1 = ViewBindings.findChildViewById(rootView, id);
      if (btnA1 == null) {
        break missingId;
      }

      id = R.id.btnA2;
      LinearLayout btnA2 = ViewBindings.findChildViewById(rootView, id);
      if (btnA2 == null) {
        break missingId;
      }

      id = R.id.btnB;
      TextView btnB = ViewBindings.findChildViewById(rootView, id);
      if (btnB == null) {
        break missingId;
      }

      id = R.id.btnBzMain1;
      LinearLayout btnBzMain1 = ViewBindings.findChildViewById(rootView, id);
      if (btnBzMain1 == null) {
        break missingId;
      }

      id = R.id.btnBzMain2;
      LinearLayout btnBzMain2 = ViewBindings.findChildViewById(rootView, id);
      if (btnBzMain2 == null) {
        break missingId;
      }

      id = R.id.btnBzMain3;
      LinearLayout btnBzMain3 = ViewBindings.findChildViewById(rootView, id);
      if (btnBzMain3 == null) {
        break missingId;
      }

      id = R.id.btnBzMain4;
      LinearLayout btnBzMain4 = ViewBindings.findChildViewById(rootView, id);
      if (btnBzMain4 == null) {
        break missingId;
      }

      id = R.id.btnBzMain5;
      LinearLayout btnBzMain5 = ViewBindings.findChildViewById(rootView, id);
      if (btnBzMain5 == null) {
        break missingId;
      }

      id = R.id.icSearch;
      ImageView icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.iv_settings2;
      ImageView ivSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings2 == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      ConstraintLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.tv_hot;
      TextView tvHot = ViewBindings.findChildViewById(rootView, id);
      if (tvHot == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      FrameLayout tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; another root type throws
      // ClassCastException here even after all fifteen children were found.
      return new TabMainBzFragmentBinding((LinearLayout) rootView, btnA, btnA1, btnA2, btnB,
          btnBzMain1, btnBzMain2, btnBzMain3, btnBzMain4, btnBzMain5, icSearch, ivSettings2,
          layoutSearch, tvHot, tvSearch, viewPager);
    }
    // getResourceName returns package:type/entry. If btnA were absent, the message ends in
    // "com.welsatec.sweetfun:id/btnA".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
