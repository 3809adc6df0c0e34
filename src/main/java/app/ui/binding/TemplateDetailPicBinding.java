package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for item_template_detail_pic, with a FrameLayout root and seven required children.
 */
public final class TemplateDetailPicBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView collectButton;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView vipPicture;

    @NonNull
    public final TextView boughtText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView usedCountText;

    /**
     * Argument order must match the call in bind. The four ImageViews and three TextViews can each
     * be swapped without a compile error.
     */
    private TemplateDetailPicBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView collectButton,
            @NonNull ImageView image,
            @NonNull ImageView avatarImage,
            @NonNull ImageView vipPicture,
            @NonNull TextView boughtText,
            @NonNull TextView titleText,
            @NonNull TextView usedCountText) {
        this.rootView = rootView;
        this.collectButton = collectButton;
        this.image = image;
        this.avatarImage = avatarImage;
        this.vipPicture = vipPicture;
        this.boughtText = boughtText;
        this.titleText = titleText;
        this.usedCountText = usedCountText;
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
     * Inflates a new instance of {@link TemplateDetailPicBinding} from the
     * given {@link LayoutInflater}.
     *
     * @param inflater the layout inflater to use.
     * @return a new instance of {@link TemplateDetailPicBinding}.
     */
    @NonNull
    public static TemplateDetailPicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * Inflates a new instance of {@link TemplateDetailPicBinding} from the
     * given {@link LayoutInflater} and attaches it to an optional {@link ViewGroup}.
     *
     * @param inflater the layout inflater to use.
     * @param parent the optional view group to attach to.
     * @param attachToParent specifies whether you wish to attach to the given
     *                       view group immediately.
     * @return a new instance of {@link TemplateDetailPicBinding}.
     */
    @NonNull
    public static TemplateDetailPicBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so root is always the item's own root view. When a parent is
        // given, it only supplies LayoutParams unless attachToParent is set.
        View root = inflater.inflate(R.layout.item_template_detail_pic, parent, false);
        // attachToParent true requires a non-null parent, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a new instance of {@link TemplateDetailPicBinding} to a given root view.
     *
     * @param rootView the view to use as the root view.
     * @return the new bound instance of {@link TemplateDetailPicBinding}.
     */
    @NonNull
    public static TemplateDetailPicBinding bind(@NonNull View rootView) {
        int id;
        // Any missing view breaks to the throw after this block, with id still holding the failed
        // lookup's ID.
        missingId: {
            id = R.id.btnCollect;
            ImageView collectButton = ViewBindings.findChildViewById(rootView, id);
            if (collectButton == null) {
                break missingId;
            }

            // The image field is bound to the ID iv.
            id = R.id.iv;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.pic_vip;
            ImageView vipPicture = ViewBindings.findChildViewById(rootView, id);
            if (vipPicture == null) {
                break missingId;
            }

            id = R.id.tv_bought;
            TextView boughtText = ViewBindings.findChildViewById(rootView, id);
            if (boughtText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_used_count;
            TextView usedCountText = ViewBindings.findChildViewById(rootView, id);
            if (usedCountText == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root, and it runs only after all seven lookups
            // succeed.
            return new TemplateDetailPicBinding((FrameLayout) rootView, collectButton, image,
                    avatarImage, vipPicture, boughtText, titleText, usedCountText);
        }
        // Reached only through a break, so id names the first missing view in lookup order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
