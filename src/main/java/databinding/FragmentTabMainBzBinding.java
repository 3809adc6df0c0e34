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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.welsatec.sweetfun.R;

/**
 * Binds tab_main_bz_fragment: a LinearLayout root and its app_bar, btnA, btnB, tvSearch,
 * iv_settings2, btnBzMain1, btnBzMain2, btnBzMain3, btnBzMain4, btnBzMain5, viewPager, btn_back_top
 * views, all required.
 */
public final class FragmentTabMainBzBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView btnA;

  @NonNull
  public final TextView btnB;

  @NonNull
  public final FrameLayout tvSearch;

  @NonNull
  public final ImageView ivSettings2;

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
  public final ViewPager viewPager;

  @NonNull
  public final ImageView btnBackTop;

  private FragmentTabMainBzBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull TextView btnA, @NonNull TextView btnB, @NonNull FrameLayout tvSearch,
      @NonNull ImageView ivSettings2, @NonNull LinearLayout btnBzMain1,
      @NonNull LinearLayout btnBzMain2, @NonNull LinearLayout btnBzMain3,
      @NonNull LinearLayout btnBzMain4, @NonNull LinearLayout btnBzMain5,
      @NonNull ViewPager viewPager, @NonNull ImageView btnBackTop) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnA = btnA;
    this.btnB = btnB;
    this.tvSearch = tvSearch;
    this.ivSettings2 = ivSettings2;
    this.btnBzMain1 = btnBzMain1;
    this.btnBzMain2 = btnBzMain2;
    this.btnBzMain3 = btnBzMain3;
    this.btnBzMain4 = btnBzMain4;
    this.btnBzMain5 = btnBzMain5;
    this.viewPager = viewPager;
    this.btnBackTop = btnBackTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabMainBzBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabMainBzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_main_bz_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabMainBzBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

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

      id = R.id.tvSearch;
      FrameLayout tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.iv_settings2;
      ImageView ivSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings2 == null) {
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

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.btn_back_top;
      ImageView btnBackTop = ViewBindings.findChildViewById(rootView, id);
      if (btnBackTop == null) {
        break missingId;
      }

      return new FragmentTabMainBzBinding((LinearLayout) rootView, appBar, btnA, btnB, tvSearch,
          ivSettings2, btnBzMain1, btnBzMain2, btnBzMain3, btnBzMain4, btnBzMain5, viewPager,
          btnBackTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
