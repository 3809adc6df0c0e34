package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for dialog_exchange_code. The root must be a FrameLayout, and all seven child views are
 * required.
 */
public final class ExchangeCodeDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView copyText;

    @NonNull
    public final TextView exchangeCodeText;

    @NonNull
    public final TextView exchangeLinkText;

    @NonNull
    public final TextView exchangeTimeoutText;

    @NonNull
    public final TextView goodsNameText;

    /**
     * Parameter order must match the call in bind. Five of these are TextViews, so a swap compiles
     * and binds the wrong view.
     */
    /** The same view as {@link #closeButton}, under the name its callers use. */
    @NonNull
    public final ImageView btnClose;

    /** The same view as {@link #copyText}, under the name its callers use. */
    @NonNull
    public final TextView btnCopy;

    /** The same view as {@link #exchangeLinkText}, under the name its callers use. */
    @NonNull
    public final TextView btnCourseLink;

    /** The same view as {@link #exchangeCodeText}, under the name its callers use. */
    @NonNull
    public final TextView tvCode;

    /** The same view as {@link #exchangeTimeoutText}, under the name its callers use. */
    @NonNull
    public final TextView tvEffectiveTo;

    /** The same view as {@link #goodsNameText}, under the name its callers use. */
    @NonNull
    public final TextView tvGoodsName;

    private ExchangeCodeDialogBinding(@NonNull FrameLayout rootView,
            @NonNull ConstraintLayout container,
            @NonNull ImageView closeButton,
            @NonNull TextView copyText,
            @NonNull TextView exchangeCodeText,
            @NonNull TextView exchangeLinkText,
            @NonNull TextView exchangeTimeoutText,
            @NonNull TextView goodsNameText) {
        this.rootView = rootView;
        this.container = container;
        this.closeButton = closeButton;
        this.copyText = copyText;
        this.exchangeCodeText = exchangeCodeText;
        this.exchangeLinkText = exchangeLinkText;
        this.exchangeTimeoutText = exchangeTimeoutText;
        this.goodsNameText = goodsNameText;
        this.btnClose = closeButton;
        this.btnCopy = copyText;
        this.btnCourseLink = exchangeLinkText;
        this.tvCode = exchangeCodeText;
        this.tvEffectiveTo = exchangeTimeoutText;
        this.tvGoodsName = goodsNameText;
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
     * Inflates a new instance of {@link ExchangeCodeDialogBinding} from the
     * given {@link LayoutInflater}.
     *
     * @param inflater the layout inflater to use.
     * @return a new instance of {@link ExchangeCodeDialogBinding}.
     */
    @NonNull
    public static ExchangeCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a new instance of {@link ExchangeCodeDialogBinding} from the
     * given {@link LayoutInflater} and attaches it to an optional {@link ViewGroup}.
     *
     * @param inflater the layout inflater to use.
     * @param parent the optional view group to attach to.
     * @param attachToParent specifies whether you wish to attach to the given
     *                       view group immediately.
     * @return a new instance of {@link ExchangeCodeDialogBinding}.
     */
    @NonNull
    public static ExchangeCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so root is always the layout's own root view. Attaching
        // happens below only on request.
        View root = inflater.inflate(R.layout.dialog_exchange_code, parent, false);
        // attachToParent true requires a non-null parent, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a new instance of {@link ExchangeCodeDialogBinding} to a given root view.
     *
     * @param rootView the view to use as the root view.
     * @return the new bound instance of {@link ExchangeCodeDialogBinding}.
     */
    @NonNull
    public static ExchangeCodeDialogBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks to the throw after this block, with id left at the lookup that
        // failed. Reaching the return means every view was found.
        missingId: {
            // The container field is bound to the ID hhh.
            id = R.id.hhh;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.tv_copy;
            TextView copyText = ViewBindings.findChildViewById(rootView, id);
            if (copyText == null) {
                break missingId;
            }

            id = R.id.tv_exchange_code;
            TextView exchangeCodeText = ViewBindings.findChildViewById(rootView, id);
            if (exchangeCodeText == null) {
                break missingId;
            }

            id = R.id.tv_exchange_link;
            TextView exchangeLinkText = ViewBindings.findChildViewById(rootView, id);
            if (exchangeLinkText == null) {
                break missingId;
            }

            id = R.id.tv_exchange_timeout;
            TextView exchangeTimeoutText = ViewBindings.findChildViewById(rootView, id);
            if (exchangeTimeoutText == null) {
                break missingId;
            }

            id = R.id.tv_goods_name;
            TextView goodsNameText = ViewBindings.findChildViewById(rootView, id);
            if (goodsNameText == null) {
                break missingId;
            }

            // Throws a ClassCastException if the layout root is not a FrameLayout, even when all
            // children were found.
            return new ExchangeCodeDialogBinding((FrameLayout) rootView, container, closeButton,
                    copyText, exchangeCodeText, exchangeLinkText, exchangeTimeoutText,
                    goodsNameText);
        }
        // Reached only through a break, so id names the first missing view in lookup order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
