/*
 * Holds typed references to the seven child views of the dialog_confirm_or_cancel layout, whose
 * root is a ConstraintLayout; two of them are RoundTextView buttons and one is a CircleImageView.
 * inflate creates the tree from R.layout.dialog_confirm_or_cancel, adds it to parent only when
 * asked, and always finishes in bind. bind checks the IDs one by one, in the order the fields are
 * declared, and stops at the first one absent under the root, reporting its resource name and
 * returning null. Only when all seven resolve does it construct the holder.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;
import com.norbelia.total.view.round.RoundTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.ErrorReporter;

public final class DialogConfirmOrCancelBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    /**
     * This field is typed as plain View, so callers get only View methods here without a cast.
     */
    @NonNull public final View ivDcocBg;

    @NonNull public final CircleImageView ivTipIcon;

    @NonNull public final RoundTextView tvAffirm;

    @NonNull public final RoundTextView tvCancel;

    @NonNull public final TextView tvTipDesc;

    @NonNull public final TextView tvTipSamll;

    @NonNull public final TextView tvTipTitle;

    /**
     * Reached only from bind, once every view has been found.
     */
    private DialogConfirmOrCancelBinding(@NonNull ConstraintLayout rootView, @NonNull View ivDcocBg,
            @NonNull CircleImageView ivTipIcon, @NonNull RoundTextView tvAffirm,
            @NonNull RoundTextView tvCancel, @NonNull TextView tvTipDesc,
            @NonNull TextView tvTipSamll, @NonNull TextView tvTipTitle) {
        this.rootView = rootView;
        this.ivDcocBg = ivDcocBg;
        this.ivTipIcon = ivTipIcon;
        this.tvAffirm = tvAffirm;
        this.tvCancel = tvCancel;
        this.tvTipDesc = tvTipDesc;
        this.tvTipSamll = tvTipSamll;
        this.tvTipTitle = tvTipTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogConfirmOrCancelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogConfirmOrCancelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater take the root's layout
        // parameters from parent without adding it, so the returned view is the layout root that
        // bind expects.
        View root = inflater.inflate(R.layout.dialog_confirm_or_cancel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogConfirmOrCancelBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.ivDcocBg;
            View ivDcocBg = ViewBindings.findChildViewById(rootView, id);
            if (ivDcocBg == null) {
                break missingId;
            }

            id = R.id.iv_tip_icon;
            // findChildViewById hands back the declared type unchecked; if a view of another class
            // carries this ID, the assignment fails with ClassCastException rather than the
            // missing-view report.
            CircleImageView ivTipIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivTipIcon == null) {
                break missingId;
            }

            id = R.id.tv_affirm;
            RoundTextView tvAffirm = ViewBindings.findChildViewById(rootView, id);
            if (tvAffirm == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            RoundTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_tip_desc;
            TextView tvTipDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvTipDesc == null) {
                break missingId;
            }

            id = R.id.tv_tip_samll;
            TextView tvTipSamll = ViewBindings.findChildViewById(rootView, id);
            if (tvTipSamll == null) {
                break missingId;
            }

            id = R.id.tv_tip_title;
            TextView tvTipTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTipTitle == null) {
                break missingId;
            }

            // The root cast succeeds only if the layout's top element is a ConstraintLayout; any
            // other type throws ClassCastException here.
            return new DialogConfirmOrCancelBinding((ConstraintLayout) rootView, ivDcocBg,
                    ivTipIcon, tvAffirm, tvCancel, tvTipDesc, tvTipSamll, tvTipTitle);
        }
        // id still holds the ID assigned just before the break; for example, it is R.id.tv_cancel
        // when tv_affirm was found but tv_cancel was not.
        String missingId = rootView.getResources().getResourceName(id);
        ErrorReporter.report("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
