package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for home_pop_dialog, with a FrameLayout root holding two required ImageViews.
 */
public final class HomePopDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ImageView popImage;

    private HomePopDialogBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView closeButton,
            @NonNull ImageView popImage) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.popImage = popImage;
    }

    /**
     * Gets the corresponding root view for this binding.
     *
     * @return the root {@link FrameLayout}.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates a new instance of {@link HomePopDialogBinding} from the
     * given {@link LayoutInflater}.
     *
     * @param inflater the layout inflater to use.
     * @return a new instance of {@link HomePopDialogBinding}.
     */
    @NonNull
    public static HomePopDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * Inflates a new instance of {@link HomePopDialogBinding} from the
     * given {@link LayoutInflater} and attaches it to an optional {@link ViewGroup}.
     *
     * @param inflater the layout inflater to use.
     * @param parent the optional view group to attach to.
     * @param attachToParent specifies whether you wish to attach to the given
     *                       view group immediately.
     * @return a new instance of {@link HomePopDialogBinding}.
     */
    @NonNull
    public static HomePopDialogBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so root is the layout root and not the parent.
        View root = inflater.inflate(R.layout.home_pop_dialog, parent, false);
        // A null parent with attachToParent true throws a NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a new instance of {@link HomePopDialogBinding} to a given root view.
     *
     * @param rootView the view to use as the root view.
     * @return the new bound instance of {@link HomePopDialogBinding}.
     */
    @NonNull
    public static HomePopDialogBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks to the throw below, with id left at the ID that failed. btn_close
        // is checked first, so it is reported when both views are absent.
        missingId: {
            id = R.id.btn_close;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.iv_pop;
            ImageView popImage = ViewBindings.findChildViewById(rootView, id);
            if (popImage == null) {
                break missingId;
            }

            // Throws a ClassCastException if the root is not a FrameLayout.
            return new HomePopDialogBinding((FrameLayout) rootView, closeButton,
                    popImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
