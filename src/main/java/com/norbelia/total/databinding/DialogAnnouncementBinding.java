/*
 * Binds the announcement dialog layout: a LinearLayout root holding a close icon, an image, and
 * title, content and action text views. Inflation hands the created root to bind, which looks up
 * the five children in a fixed order and builds the holder only when all are present. Otherwise it
 * throws a NullPointerException carrying the resource name of the first missing id. getRoot gives
 * the LinearLayout to whatever shows the dialog.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;

public final class DialogAnnouncementBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAnnouncementClose;

    @NonNull
    public final ImageView ivAnnouncementImage;

    @NonNull
    public final TextView tvAnnouncementAction;

    @NonNull
    public final TextView tvAnnouncementContent;

    @NonNull
    public final TextView tvAnnouncementTitle;

    /**
     * Reached only from bind. The three TextView and two ImageView parameters share types, so
     * their order must match the call at the end of bind.
     */
    private DialogAnnouncementBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivAnnouncementClose, @NonNull ImageView ivAnnouncementImage,
            @NonNull TextView tvAnnouncementAction, @NonNull TextView tvAnnouncementContent,
            @NonNull TextView tvAnnouncementTitle) {
        this.rootView = rootView;
        this.ivAnnouncementClose = ivAnnouncementClose;
        this.ivAnnouncementImage = ivAnnouncementImage;
        this.tvAnnouncementAction = tvAnnouncementAction;
        this.tvAnnouncementContent = tvAnnouncementContent;
        this.tvAnnouncementTitle = tvAnnouncementTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching returns the LinearLayout itself. addView runs
        // only when attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.dialog_announcement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAnnouncementBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // id is reassigned before every search, so a failed lookup leaves it naming that view.
            // For example, a missing tv_announcement_content stops binding before the title is
            // searched, and the error names tv_announcement_content.
            id = R.id.iv_announcement_close;
            ImageView ivAnnouncementClose = ViewBindings.findChildViewById(rootView, id);
            if (ivAnnouncementClose == null) {
                break missingId;
            }

            id = R.id.iv_announcement_image;
            ImageView ivAnnouncementImage = ViewBindings.findChildViewById(rootView, id);
            if (ivAnnouncementImage == null) {
                break missingId;
            }

            id = R.id.tv_announcement_action;
            TextView tvAnnouncementAction = ViewBindings.findChildViewById(rootView, id);
            if (tvAnnouncementAction == null) {
                break missingId;
            }

            id = R.id.tv_announcement_content;
            TextView tvAnnouncementContent = ViewBindings.findChildViewById(rootView, id);
            if (tvAnnouncementContent == null) {
                break missingId;
            }

            id = R.id.tv_announcement_title;
            TextView tvAnnouncementTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAnnouncementTitle == null) {
                break missingId;
            }

            // The cast to LinearLayout happens only after all five lookups, so a wrongly typed
            // root is reported by ClassCastException rather than by the missing-id message.
            return new DialogAnnouncementBinding((LinearLayout) rootView, ivAnnouncementClose,
                    ivAnnouncementImage, tvAnnouncementAction, tvAnnouncementContent,
                    tvAnnouncementTitle);
        }
        // getResourceName converts the integer id into its package-qualified entry name for a
        // readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
