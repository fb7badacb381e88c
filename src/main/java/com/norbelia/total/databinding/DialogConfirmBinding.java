/*
 * Holds typed references to the views of the dialog_confirm layout, a ConstraintLayout root with
 * two images, three text views and one plain view. The inflate overloads build the view tree,
 * optionally add it to a parent, and pass its root to bind. bind looks up each child by ID in a
 * fixed order and builds the holder only when all six are found. On the first failed lookup, bind
 * reports that ID's resource name through ErrorReporter and returns null instead of a holder.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;

import unnamed.ErrorReporter;

public final class DialogConfirmBinding implements ViewBinding {
    /**
     * This is the same object that was passed to bind, and the cast there requires the layout's
     * top element to be a ConstraintLayout.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final ImageView ivDcBg;

    @NonNull public final ImageView ivTipIcon;

    @NonNull public final TextView tvAffirm;

    @NonNull public final TextView tvTipDesc;

    @NonNull public final TextView tvTipTitle;

    @NonNull public final View viewBottom;

    /**
     * The constructor is private, so instances come only from bind, after every lookup has
     * succeeded.
     */
    private DialogConfirmBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDcBg,
            @NonNull ImageView ivTipIcon, @NonNull TextView tvAffirm,
            @NonNull TextView tvTipDesc, @NonNull TextView tvTipTitle, @NonNull View viewBottom) {
        this.rootView = rootView;
        this.ivDcBg = ivDcBg;
        this.ivTipIcon = ivTipIcon;
        this.tvAffirm = tvAffirm;
        this.tvTipDesc = tvTipDesc;
        this.tvTipTitle = tvTipTitle;
        this.viewBottom = viewBottom;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's own root; with true it would
        // return parent, and bind would then search and cast the parent instead.
        View root = inflater.inflate(R.layout.dialog_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogConfirmBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            // id is set before each lookup so that after a break it names the view that failed;
            // for example, if iv_dc_bg is found and iv_tip_icon is not, id holds R.id.iv_tip_icon.
            id = R.id.iv_dc_bg;
            ImageView ivDcBg = ViewBindings.findChildViewById(rootView, id);
            if (ivDcBg == null) {
                break missingId;
            }

            id = R.id.iv_tip_icon;
            ImageView ivTipIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivTipIcon == null) {
                break missingId;
            }

            id = R.id.tv_affirm;
            TextView tvAffirm = ViewBindings.findChildViewById(rootView, id);
            if (tvAffirm == null) {
                break missingId;
            }

            id = R.id.tv_tip_desc;
            TextView tvTipDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvTipDesc == null) {
                break missingId;
            }

            id = R.id.tv_tip_title;
            TextView tvTipTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTipTitle == null) {
                break missingId;
            }

            id = R.id.view_bottom;
            View viewBottom = ViewBindings.findChildViewById(rootView, id);
            if (viewBottom == null) {
                break missingId;
            }

            return new DialogConfirmBinding((ConstraintLayout) rootView, ivDcBg, ivTipIcon,
                    tvAffirm, tvTipDesc, tvTipTitle, viewBottom);
        }
        // getResourceName turns the numeric ID into its package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        ErrorReporter.report("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
