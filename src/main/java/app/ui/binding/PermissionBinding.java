/*
 * Wraps the views of the activity_permission layout so callers reach them through typed final
 * fields instead of repeated lookups. Either inflate overload creates the layout and hands its
 * root to bind, which looks up thirty-four child views by ID, one after another. The first lookup
 * that finds no view ends bind with a NullPointerException from break_missing_id. Only when every
 * lookup succeeds does bind cast the root to NestedScrollView and pass all views to the private
 * constructor, so each instance holds a complete, non-null set tied to the one view tree it was
 * built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * View Binding for activity_permission.xml
 */
public final class PermissionBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind casts whatever root it is given to NestedScrollView, so a
     * layout with a different root type fails with ClassCastException after all child lookups have
     * passed.
     */
    @NonNull
    private final NestedScrollView rootView;

    // =============== 辅助功能 ===============
    @NonNull public final ImageView accessibilityImage;
    /**
     * Each of the six sections declared here holds the same five views: an image, two tip texts,
     * an action text and a ConstraintLayout.
     */
    @NonNull public final TextView accessibilityTip1;
    @NonNull public final TextView accessibilityTip2;
    @NonNull public final TextView openAccessibilityText;
    @NonNull public final ConstraintLayout accessibilityLayout;

    // =============== 后台活动 ===============
    @NonNull public final ImageView aliveImage;
    @NonNull public final TextView aliveTip1;
    @NonNull public final TextView aliveTip2;
    @NonNull public final TextView keepAliveText;
    @NonNull public final ConstraintLayout aliveLayout;

    // =============== 后台运行 ===============
    @NonNull public final ImageView backgroundImage;
    @NonNull public final TextView backgroundTip1;
    @NonNull public final TextView backgroundTip2;
    @NonNull public final TextView openBackgroundText;
    @NonNull public final ConstraintLayout backgroundLayout;

    // =============== 悬浮窗 ===============
    @NonNull public final ImageView floatingImage;
    @NonNull public final TextView floatingTip1;
    @NonNull public final TextView floatingTip2;
    @NonNull public final TextView openFloatingText;
    @NonNull public final ConstraintLayout floatLayout;

    // =============== 锁屏显示 ===============
    @NonNull public final ImageView lockImage;
    @NonNull public final TextView lockTip1;
    @NonNull public final TextView lockTip2;
    @NonNull public final TextView openLockScreenText;
    @NonNull public final ConstraintLayout lockLayout;

    // =============== 忽略电池 ===============
    @NonNull public final ImageView powerImage;
    @NonNull public final TextView powerTip1;
    @NonNull public final TextView powerTip2;
    @NonNull public final TextView ignoreBatteryText;
    @NonNull public final ConstraintLayout powerLayout;

    // =============== 公用元素 ===============
    @NonNull public final LinearLayout previewButton;
    @NonNull public final TextView okButton;
    @NonNull public final TextView tipText;
    /**
     * Field names differ from resource names, for example backImage is found under iv_back and
     * tipText under tv_tip, so trace a field to the layout through its lookup in bind.
     */
    @NonNull public final ImageView backImage;

    /**
     * Parameters follow the order in which bind looks the views up, not the order of the field
     * declarations; most share the type TextView, so a swapped argument in bind still compiles and
     * silently stores the wrong view in a field.
     */
    private PermissionBinding(
            @NonNull NestedScrollView rootView,
            @NonNull ImageView accessibilityImage,
            @NonNull TextView accessibilityTip1,
            @NonNull TextView accessibilityTip2,
            @NonNull ImageView aliveImage,
            @NonNull TextView aliveTip1,
            @NonNull TextView aliveTip2,
            @NonNull ImageView backgroundImage,
            @NonNull TextView backgroundTip1,
            @NonNull TextView backgroundTip2,
            @NonNull TextView okButton,
            @NonNull LinearLayout previewButton,
            @NonNull ImageView floatingImage,
            @NonNull TextView floatingTip1,
            @NonNull TextView floatingTip2,
            @NonNull ImageView backImage,
            @NonNull ConstraintLayout accessibilityLayout,
            @NonNull ConstraintLayout aliveLayout,
            @NonNull ConstraintLayout backgroundLayout,
            @NonNull ConstraintLayout floatLayout,
            @NonNull ConstraintLayout lockLayout,
            @NonNull ConstraintLayout powerLayout,
            @NonNull ImageView lockImage,
            @NonNull TextView lockTip1,
            @NonNull TextView lockTip2,
            @NonNull ImageView powerImage,
            @NonNull TextView powerTip1,
            @NonNull TextView powerTip2,
            @NonNull TextView ignoreBatteryText,
            @NonNull TextView keepAliveText,
            @NonNull TextView openAccessibilityText,
            @NonNull TextView openBackgroundText,
            @NonNull TextView openFloatingText,
            @NonNull TextView openLockScreenText,
            @NonNull TextView tipText) {

        // Every field is final and set only here, and the class has no setters, so the set of
        // views cannot change after bind returns.
        this.rootView = rootView;

        this.accessibilityImage = accessibilityImage;
        this.accessibilityTip1 = accessibilityTip1;
        this.accessibilityTip2 = accessibilityTip2;
        this.aliveImage = aliveImage;
        this.aliveTip1 = aliveTip1;
        this.aliveTip2 = aliveTip2;
        this.backgroundImage = backgroundImage;
        this.backgroundTip1 = backgroundTip1;
        this.backgroundTip2 = backgroundTip2;
        this.okButton = okButton;
        this.previewButton = previewButton;
        this.floatingImage = floatingImage;
        this.floatingTip1 = floatingTip1;
        this.floatingTip2 = floatingTip2;
        this.backImage = backImage;

        this.accessibilityLayout = accessibilityLayout;
        this.aliveLayout = aliveLayout;
        this.backgroundLayout = backgroundLayout;
        this.floatLayout = floatLayout;
        this.lockLayout = lockLayout;
        this.powerLayout = powerLayout;
        this.lockImage = lockImage;
        this.lockTip1 = lockTip1;
        this.lockTip2 = lockTip2;
        this.powerImage = powerImage;
        this.powerTip1 = powerTip1;
        this.powerTip2 = powerTip2;

        this.ignoreBatteryText = ignoreBatteryText;
        this.keepAliveText = keepAliveText;
        this.openAccessibilityText = openAccessibilityText;
        this.openBackgroundText = openBackgroundText;
        this.openFloatingText = openFloatingText;
        this.openLockScreenText = openLockScreenText;
        this.tipText = tipText;
    }

    /**
     * Returns the same NestedScrollView that bind received and cast, which is the view inflate
     * created when the binding came from inflate.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Passes no parent and no attachment, so the root gets no layout parameters from a parent and
     * stays detached until the caller adds it to a view hierarchy.
     */
    @NonNull
    public static PermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PermissionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {

        // Always passes false to the inflater even when attachToParent is true: the parent is
        // supplied so the root's layout attributes are resolved against it, and attaching happens
        // below so that bind receives the inflated root rather than the parent the inflater would
        // otherwise return.
        View view = inflater.inflate(R.layout.activity_permission, parent, false);
        // When attachToParent is true, parent must not be null, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static PermissionBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; it is reassigned before each lookup so that,
        // when one fails, the value passed to break_missing_id names that exact view.
        int id;

        // The first missing view, in this order, is the one reported.
        id = R.id.accessibility_imageView2;
        // findChildViewById is generic, so the declared local type decides the expected view
        // class; if the layout's view with this ID has another type, the lookup fails with
        // ClassCastException instead of the missing-view message.
        ImageView accessibilityImage = ViewBindings.findChildViewById(rootView, id);
        // break_missing_id never returns normally, so a null here ends bind with an exception and
        // no later step ever handles a null view.
        if (accessibilityImage == null) break_missing_id(rootView, id);

        id = R.id.accessibility_tip1;
        TextView accessibilityTip1 = ViewBindings.findChildViewById(rootView, id);
        if (accessibilityTip1 == null) break_missing_id(rootView, id);

        id = R.id.accessibility_tip2;
        TextView accessibilityTip2 = ViewBindings.findChildViewById(rootView, id);
        if (accessibilityTip2 == null) break_missing_id(rootView, id);

        id = R.id.alive_imageView2;
        ImageView aliveImage = ViewBindings.findChildViewById(rootView, id);
        if (aliveImage == null) break_missing_id(rootView, id);

        id = R.id.alive_tip1;
        TextView aliveTip1 = ViewBindings.findChildViewById(rootView, id);
        if (aliveTip1 == null) break_missing_id(rootView, id);

        id = R.id.alive_tip2;
        TextView aliveTip2 = ViewBindings.findChildViewById(rootView, id);
        if (aliveTip2 == null) break_missing_id(rootView, id);

        id = R.id.background_imageView2;
        ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
        if (backgroundImage == null) break_missing_id(rootView, id);

        id = R.id.background_tip1;
        TextView backgroundTip1 = ViewBindings.findChildViewById(rootView, id);
        if (backgroundTip1 == null) break_missing_id(rootView, id);

        id = R.id.background_tip2;
        TextView backgroundTip2 = ViewBindings.findChildViewById(rootView, id);
        if (backgroundTip2 == null) break_missing_id(rootView, id);

        id = R.id.btnOk;
        TextView okButton = ViewBindings.findChildViewById(rootView, id);
        if (okButton == null) break_missing_id(rootView, id);

        id = R.id.btnPreview;
        LinearLayout previewButton = ViewBindings.findChildViewById(rootView, id);
        if (previewButton == null) break_missing_id(rootView, id);

        id = R.id.floating_imageView2;
        ImageView floatingImage = ViewBindings.findChildViewById(rootView, id);
        if (floatingImage == null) break_missing_id(rootView, id);

        id = R.id.floating_tip1;
        TextView floatingTip1 = ViewBindings.findChildViewById(rootView, id);
        if (floatingTip1 == null) break_missing_id(rootView, id);

        id = R.id.floating_tip2;
        TextView floatingTip2 = ViewBindings.findChildViewById(rootView, id);
        if (floatingTip2 == null) break_missing_id(rootView, id);

        id = R.id.iv_back;
        ImageView backImage = ViewBindings.findChildViewById(rootView, id);
        if (backImage == null) break_missing_id(rootView, id);

        // Lookups run in alphabetical order of the resource entry names, which is why the six
        // section containers come here between iv_back and lock_imageView2 rather than beside
        // their sections; with several views missing, the alphabetically first one is reported.
        id = R.id.layoutAccessibility;
        ConstraintLayout accessibilityLayout = ViewBindings.findChildViewById(rootView, id);
        if (accessibilityLayout == null) break_missing_id(rootView, id);

        id = R.id.layoutAlive;
        ConstraintLayout aliveLayout = ViewBindings.findChildViewById(rootView, id);
        if (aliveLayout == null) break_missing_id(rootView, id);

        id = R.id.layoutBackground;
        ConstraintLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
        if (backgroundLayout == null) break_missing_id(rootView, id);

        id = R.id.layoutFloat;
        ConstraintLayout floatLayout = ViewBindings.findChildViewById(rootView, id);
        if (floatLayout == null) break_missing_id(rootView, id);

        id = R.id.layoutLock;
        ConstraintLayout lockLayout = ViewBindings.findChildViewById(rootView, id);
        if (lockLayout == null) break_missing_id(rootView, id);

        id = R.id.layoutPower;
        ConstraintLayout powerLayout = ViewBindings.findChildViewById(rootView, id);
        if (powerLayout == null) break_missing_id(rootView, id);

        id = R.id.lock_imageView2;
        ImageView lockImage = ViewBindings.findChildViewById(rootView, id);
        if (lockImage == null) break_missing_id(rootView, id);

        id = R.id.lock_tip1;
        TextView lockTip1 = ViewBindings.findChildViewById(rootView, id);
        if (lockTip1 == null) break_missing_id(rootView, id);

        id = R.id.lock_tip2;
        TextView lockTip2 = ViewBindings.findChildViewById(rootView, id);
        if (lockTip2 == null) break_missing_id(rootView, id);

        id = R.id.power_imageView2;
        ImageView powerImage = ViewBindings.findChildViewById(rootView, id);
        if (powerImage == null) break_missing_id(rootView, id);

        id = R.id.power_tip1;
        TextView powerTip1 = ViewBindings.findChildViewById(rootView, id);
        if (powerTip1 == null) break_missing_id(rootView, id);

        id = R.id.power_tip2;
        TextView powerTip2 = ViewBindings.findChildViewById(rootView, id);
        if (powerTip2 == null) break_missing_id(rootView, id);

        id = R.id.tv_ignore_battery;
        TextView ignoreBatteryText = ViewBindings.findChildViewById(rootView, id);
        if (ignoreBatteryText == null) break_missing_id(rootView, id);

        id = R.id.tv_keep_alive;
        TextView keepAliveText = ViewBindings.findChildViewById(rootView, id);
        if (keepAliveText == null) break_missing_id(rootView, id);

        id = R.id.tv_open_accessibility;
        TextView openAccessibilityText = ViewBindings.findChildViewById(rootView, id);
        if (openAccessibilityText == null) break_missing_id(rootView, id);

        id = R.id.tv_open_background;
        TextView openBackgroundText = ViewBindings.findChildViewById(rootView, id);
        if (openBackgroundText == null) break_missing_id(rootView, id);

        id = R.id.tv_open_floating;
        TextView openFloatingText = ViewBindings.findChildViewById(rootView, id);
        if (openFloatingText == null) break_missing_id(rootView, id);

        id = R.id.tv_open_lock_screen;
        TextView openLockScreenText = ViewBindings.findChildViewById(rootView, id);
        if (openLockScreenText == null) break_missing_id(rootView, id);

        id = R.id.tv_tip;
        TextView tipText = ViewBindings.findChildViewById(rootView, id);
        if (tipText == null) break_missing_id(rootView, id);

        // Reached only when all thirty-four lookups returned non-null views; the argument order
        // must match the constructor's parameter list exactly.
        return new PermissionBinding(
                (NestedScrollView) rootView,
                accessibilityImage,
                accessibilityTip1,
                accessibilityTip2,
                aliveImage,
                aliveTip1,
                aliveTip2,
                backgroundImage,
                backgroundTip1,
                backgroundTip2,
                okButton,
                previewButton,
                floatingImage,
                floatingTip1,
                floatingTip2,
                backImage,
                accessibilityLayout,
                aliveLayout,
                backgroundLayout,
                floatLayout,
                lockLayout,
                powerLayout,
                lockImage,
                lockTip1,
                lockTip2,
                powerImage,
                powerTip1,
                powerTip2,
                ignoreBatteryText,
                keepAliveText,
                openAccessibilityText,
                openBackgroundText,
                openFloatingText,
                openLockScreenText,
                tipText
        );
    }

    /**
     * Despite its void return type this method always throws, which is what lets each null check
     * in bind go without an else branch or a return.
     */
    private static void break_missing_id(@NonNull View rootView, int id) {
        // getResourceName turns the numeric ID into the full resource name in package:type/entry
        // form, so the message shows which layout ID was absent; if the ID itself is unknown to
        // the resources, it throws Resources.NotFoundException instead.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
