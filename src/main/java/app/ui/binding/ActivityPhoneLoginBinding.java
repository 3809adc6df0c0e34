/*
 * Binds the phone-login layout's views to typed fields. inflate creates the layout and passes its
 * root to bind, which looks up each required child by id and builds the holder. Five fields are
 * second names for the same view objects, so either name reaches the same widget. The root must be
 * a LinearLayout, and the order of the lookups decides which missing id is reported.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Typed view holder for activity_phone_login. All eight child views are required, and bind throws
 * on the first one that is missing.
 */
public final class ActivityPhoneLoginBinding implements ViewBinding {
    /**
     * Kept private; callers reach it through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText codeInput;

    @NonNull
    public final EditText phoneInput;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final LinearLayout wechatLoginLayout;

    @NonNull
    public final RelativeLayout phoneLoginLayout;

    @NonNull
    public final TextView obtainCodeButton;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final TextView tvLogin;

    /** The same view as {@link #backButton}, under the name its callers use. */
    @NonNull
    public final ImageView ivBack;

    /** The same view as {@link #phoneInput}, under the name its callers use. */
    @NonNull
    public final EditText etPhone;

    /** The same view as {@link #codeInput}, under the name its callers use. */
    @NonNull
    public final EditText etVerifyCode;

    /** The same view as {@link #wechatLoginLayout}, under the name its callers use. */
    @NonNull
    public final LinearLayout llWechatLogin;

    /** The same view as {@link #obtainCodeButton}, under the name its callers use. */
    @NonNull
    public final TextView tvSendSms;

    /**
     * Takes the eight looked-up children; the alias fields are filled from these same arguments,
     * not looked up again.
     */
    private ActivityPhoneLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText codeInput,
        @NonNull EditText phoneInput, @NonNull ImageView backButton,
        @NonNull LinearLayout wechatLoginLayout, @NonNull RelativeLayout phoneLoginLayout,
        @NonNull TextView obtainCodeButton, @NonNull TextView tipText, @NonNull TextView tvLogin) {
        this.rootView = rootView;
        this.codeInput = codeInput;
        this.phoneInput = phoneInput;
        this.backButton = backButton;
        this.wechatLoginLayout = wechatLoginLayout;
        this.phoneLoginLayout = phoneLoginLayout;
        this.obtainCodeButton = obtainCodeButton;
        this.tipText = tipText;
        this.tvLogin = tvLogin;
        // Each alias gets the same reference, so ivBack == backButton holds and a listener set
        // through one name is seen through the other.
        this.ivBack = backButton;
        this.etPhone = phoneInput;
        this.etVerifyCode = codeInput;
        this.llWechatLogin = wechatLoginLayout;
        this.tvSendSms = obtainCodeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater cannot create layout params for the root, so the root's
        // own layout_ attributes are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching so the returned view is the layout's own root,
        // not the parent; attaching is then done by hand. Passing attachToParent as true with a
        // null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhoneLoginBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break it names the child that was not
        // found.
        int id;
        // Any missing child breaks out of this labeled block to the exception below. Success
        // returns from inside the block.
        missingId: {
            id = R.id.et_code;
            // Lookups run in this order and stop at the first miss. If both et_code and tv_login
            // are absent, only et_code is reported.
            EditText codeInput = ViewBindings.findChildViewById(rootView, id);
            if (codeInput == null) {
                break missingId;
            }

            id = R.id.et_phone;
            EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.ll_wechat_login;
            LinearLayout wechatLoginLayout = ViewBindings.findChildViewById(rootView, id);
            if (wechatLoginLayout == null) {
                break missingId;
            }

            id = R.id.rl_phone_login;
            RelativeLayout phoneLoginLayout = ViewBindings.findChildViewById(rootView, id);
            if (phoneLoginLayout == null) {
                break missingId;
            }

            id = R.id.tv_obtain_code;
            TextView obtainCodeButton = ViewBindings.findChildViewById(rootView, id);
            if (obtainCodeButton == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tipText = ViewBindings.findChildViewById(rootView, id);
            if (tipText == null) {
                break missingId;
            }

            id = R.id.tv_login;
            TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvLogin == null) {
                break missingId;
            }

            // The root is cast without a check; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new ActivityPhoneLoginBinding((LinearLayout) rootView, codeInput, phoneInput,
                backButton, wechatLoginLayout, phoneLoginLayout, obtainCodeButton, tipText, tvLogin);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message, e.g. one ending in id/tv_login.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
