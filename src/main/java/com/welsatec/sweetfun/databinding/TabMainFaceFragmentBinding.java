/*
 * Gives typed access to the tab_main_face_fragment layout. Its LinearLayout root holds the
 * TextViews btnA, btnB and btnC, three indicator views, search and settings ImageViews, a
 * ConstraintLayout named layoutSearch and a ViewPager. The inflate overloads only create the tree
 * and delegate to bind, which resolves the ten children by id in field order and passes them to
 * the private constructor. The fields are final, so binding a new tree needs a new binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.welsatec.sweetfun.R;

public final class TabMainFaceFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnA;

  @NonNull
  public final TextView btnB;

  @NonNull
  public final TextView btnC;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final ImageView btnSettings;

  /**
   * Typed as plain View, so any widget class under indicatorA passes bind. indicatorB and
   * indicatorC are the same, and callers get only View methods without a cast.
   */
  @NonNull
  public final View indicatorA;

  @NonNull
  public final View indicatorB;

  @NonNull
  public final View indicatorC;

  @NonNull
  public final ConstraintLayout layoutSearch;

  /**
   * The layout must use androidx.viewpager.widget.ViewPager or a subclass under the viewPager id,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Private: only bind constructs instances, after every lookup has returned non-null.
   */
  private TabMainFaceFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnA,
      @NonNull TextView btnB, @NonNull TextView btnC, @NonNull ImageView btnSearch,
      @NonNull ImageView btnSettings, @NonNull View indicatorA, @NonNull View indicatorB,
      @NonNull View indicatorC, @NonNull ConstraintLayout layoutSearch,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnA = btnA;
    this.btnB = btnB;
    this.btnC = btnC;
    this.btnSearch = btnSearch;
    this.btnSettings = btnSettings;
    this.indicatorA = indicatorA;
    this.indicatorB = indicatorB;
    this.indicatorC = indicatorC;
    this.layoutSearch = layoutSearch;
    this.viewPager = viewPager;
  }

  /**
   * Returns the LinearLayout that bind received and cast; each call yields the same instance.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMainFaceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMainFaceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root and not parent, while parent still
    // supplies its LayoutParams; the next step does the attaching.
    View root = inflater.inflate(R.layout.tab_main_face_fragment, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Three of the ten lookups bind to plain View, so a wrong widget type can fail only for the
   * TextView, ImageView, ConstraintLayout or ViewPager fields, while a missing id fails for any of
   * them.
   */
  @NonNull
  public static TabMainFaceFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      id = R.id.btnA;
      TextView btnA = ViewBindings.findChildViewById(rootView, id);
      if (btnA == null) {
        break missingId;
      }

      id = R.id.btnB;
      TextView btnB = ViewBindings.findChildViewById(rootView, id);
      if (btnB == null) {
        break missingId;
      }

      id = R.id.btnC;
      TextView btnC = ViewBindings.findChildViewById(rootView, id);
      if (btnC == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.indicatorA;
      View indicatorA = ViewBindings.findChildViewById(rootView, id);
      if (indicatorA == null) {
        break missingId;
      }

      id = R.id.indicatorB;
      View indicatorB = ViewBindings.findChildViewById(rootView, id);
      if (indicatorB == null) {
        break missingId;
      }

      id = R.id.indicatorC;
      View indicatorC = ViewBindings.findChildViewById(rootView, id);
      if (indicatorC == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      ConstraintLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new TabMainFaceFragmentBinding((LinearLayout) rootView, btnA, btnB, btnC, btnSearch,
          btnSettings, indicatorA, indicatorB, indicatorC, layoutSearch, viewPager);
    }
    // The message carries the full resource name, for example "com.welsatec.sweetfun:id/indicatorB".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
