/*
 * Binds the source_item_linear_avatar layout to typed fields: an arrow image, a RecyclerView and
 * two text views under a ConstraintLayout root. inflate builds the view tree and passes its root
 * to bind. bind looks up each child by id in a fixed order and throws an exception naming the
 * first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

public final class SourceItemLinearAvatarBinding implements ViewBinding {
    /**
     * Kept private; callers reach it through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView categoryText;

    @NonNull
    public final TextView moreText;

    private SourceItemLinearAvatarBinding(@NonNull ConstraintLayout rootView,
        @NonNull ImageView arrowImage, @NonNull RecyclerView recyclerView,
        @NonNull TextView categoryText, @NonNull TextView moreText) {
        this.rootView = rootView;
        this.arrowImage = arrowImage;
        this.recyclerView = recyclerView;
        this.categoryText = categoryText;
        this.moreText = moreText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SourceItemLinearAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SourceItemLinearAvatarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaches by hand after inflating so bind receives the item root, not the parent. Passing
        // attachToParent as true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.source_item_linear_avatar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SourceItemLinearAvatarBinding bind(@NonNull View rootView) {
        // Tracks the current lookup id so the exception below names the missing child, e.g.
        // R.id.rv when the list is absent.
        int id;
        missingId: {
            id = R.id.iv_arrow;
            ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
            if (arrowImage == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_category;
            TextView categoryText = ViewBindings.findChildViewById(rootView, id);
            if (categoryText == null) {
                break missingId;
            }

            id = R.id.tv_more;
            TextView moreText = ViewBindings.findChildViewById(rootView, id);
            if (moreText == null) {
                break missingId;
            }

            // The unchecked cast requires the layout root to be a ConstraintLayout.
            return new SourceItemLinearAvatarBinding((ConstraintLayout) rootView, arrowImage,
                recyclerView, categoryText, moreText);
        }
        // Converts the id of the first missing child into its resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
