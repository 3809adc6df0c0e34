package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.welsatec.fz.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding for face_main_fragment, with a LinearLayout root and three required children.
 */
public final class FaceMainFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout useLocalButton;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final ViewPager viewPager;

    private FaceMainFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout useLocalButton,
            @NonNull MagicIndicator magicIndicator,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.useLocalButton = useLocalButton;
        this.magicIndicator = magicIndicator;
        this.viewPager = viewPager;
    }

    /**
     * Gets the corresponding root view for this binding.
     *
     * @return the root {@link LinearLayout}.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates a new instance of {@link FaceMainFragmentBinding} from the
     * given {@link LayoutInflater}.
     *
     * @param inflater the layout inflater to use.
     * @return a new instance of {@link FaceMainFragmentBinding}.
     */
    @NonNull
    public static FaceMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * Inflates a new instance of {@link FaceMainFragmentBinding} from the
     * given {@link LayoutInflater} and attaches it to an optional {@link ViewGroup}.
     *
     * @param inflater the layout inflater to use.
     * @param parent the optional view group to attach to.
     * @param attachToParent specifies whether you wish to attach to the given
     *                       view group immediately.
     * @return a new instance of {@link FaceMainFragmentBinding}.
     */
    @NonNull
    public static FaceMainFragmentBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so root is always the layout's own root view. If a parent is
        // given, it still supplies LayoutParams.
        View root = inflater.inflate(R.layout.face_main_fragment, parent, false);
        // Requires a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a new instance of {@link FaceMainFragmentBinding} to a given root view.
     *
     * @param rootView the view to use as the root view.
     * @return the new bound instance of {@link FaceMainFragmentBinding}.
     */
    @NonNull
    public static FaceMainFragmentBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out to the throw below, with id still naming that view.
        missingId: {
            id = R.id.btnUseLocal;
            LinearLayout useLocalButton = ViewBindings.findChildViewById(rootView, id);
            if (useLocalButton == null) {
                break missingId;
            }

            id = R.id.magic_indicator;
            // A view with this ID that is not a MagicIndicator fails with a ClassCastException,
            // not the missing-view message.
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root. It is checked only after all three lookups
            // succeed.
            return new FaceMainFragmentBinding((LinearLayout) rootView, useLocalButton,
                    magicIndicator, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
