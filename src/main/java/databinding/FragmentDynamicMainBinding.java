package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.welsatec.sweetfun.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds fragment_main_pic: a ConstraintLayout root and its magic_indicator, btn_refresh,
 * view_pager, layout_home_pop, btn_close_home_pop, btn_home_pop views, all required.
 */
public final class FragmentDynamicMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ImageView refresh;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LinearLayout layoutHomePop;

  @NonNull
  public final ImageView closeHomePop;

  @NonNull
  public final ImageView btnHomePop;

  private FragmentDynamicMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicIndicator magicIndicator, @NonNull ImageView refresh,
      @NonNull ViewPager viewPager, @NonNull LinearLayout layoutHomePop,
      @NonNull ImageView closeHomePop, @NonNull ImageView btnHomePop) {
    this.rootView = rootView;
    this.magicIndicator = magicIndicator;
    this.refresh = refresh;
    this.viewPager = viewPager;
    this.layoutHomePop = layoutHomePop;
    this.closeHomePop = closeHomePop;
    this.btnHomePop = btnHomePop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDynamicMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDynamicMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDynamicMainBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      ImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.layout_home_pop;
      LinearLayout layoutHomePop = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomePop == null) {
        break missingId;
      }

      id = R.id.btn_close_home_pop;
      ImageView closeHomePop = ViewBindings.findChildViewById(rootView, id);
      if (closeHomePop == null) {
        break missingId;
      }

      id = R.id.btn_home_pop;
      ImageView btnHomePop = ViewBindings.findChildViewById(rootView, id);
      if (btnHomePop == null) {
        break missingId;
      }

      return new FragmentDynamicMainBinding((ConstraintLayout) rootView, magicIndicator, refresh,
          viewPager, layoutHomePop, closeHomePop, btnHomePop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
