/*
 * Binds tab_main_avatar_fragment to a holder with a LinearLayout root and seven required children:
 * TextViews btnA, btnB and tvSearch, ImageViews icSearch and ivSettings2, the ConstraintLayout
 * layoutSearch and a ViewPager. inflate builds the tree and passes the root to bind. bind can also
 * wrap a tree inflated elsewhere. bind resolves the seven ids in a fixed order and returns the
 * holder only when all are present, otherwise it throws, naming the first missing one.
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

public final class TabMainAvatarFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnA;

  @NonNull
  public final TextView btnB;

  @NonNull
  public final ImageView icSearch;

  @NonNull
  public final ImageView ivSettings2;

  @NonNull
  public final ConstraintLayout layoutSearch;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final ViewPager viewPager;

  private TabMainAvatarFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnA,
      @NonNull TextView btnB, @NonNull ImageView icSearch, @NonNull ImageView ivSettings2,
      @NonNull ConstraintLayout layoutSearch, @NonNull TextView tvSearch,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnA = btnA;
    this.btnB = btnB;
    this.icSearch = icSearch;
    this.ivSettings2 = ivSettings2;
    this.layoutSearch = layoutSearch;
    this.tvSearch = tvSearch;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMainAvatarFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root is returned detached and its layout_ attributes are not
    // applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMainAvatarFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only. Attaching is a separate addView so that bind
    // receives the layout root rather than the parent. If attachToParent is true, parent must not
    // be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.tab_main_avatar_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabMainAvatarFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Each lookup sets id first, so a miss reports that id. Example: if btnA, btnB and icSearch
    // are found but iv_settings2 is not, the message names iv_settings2 and layoutSearch, tvSearch
    // and viewPager are not looked up.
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
      // The lookup searches all descendants of the root, so a child nested inside another child,
      // including inside layoutSearch, is still found.
      ConstraintLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new TabMainAvatarFragmentBinding((LinearLayout) rootView, btnA, btnB, icSearch,
          ivSettings2, layoutSearch, tvSearch, viewPager);
    }
    // getResourceName produces the package:type/entry text for the message. It throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
