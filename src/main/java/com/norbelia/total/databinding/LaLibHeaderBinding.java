/*
 * Binds the la_lib_header layout, a RelativeLayout root containing an ImageView arrow and a title
 * TextView. inflate produces the view tree and optionally adds it to a parent before calling bind.
 * bind resolves the two IDs in order and either returns a holder with both, or reports the first
 * missing one through ErrorReporter and returns null.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;

import unnamed.ErrorReporter;

public final class LaLibHeaderBinding implements ViewBinding {
    /**
     * Exposed through getRoot, which returns the RelativeLayout type instead of plain View.
     */
    @NonNull private final RelativeLayout rootView;

    @NonNull public final ImageView ivArrow;

    @NonNull public final TextView tvHeaderTitle;

    private LaLibHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivArrow,
            @NonNull TextView tvHeaderTitle) {
        this.rootView = rootView;
        this.ivArrow = ivArrow;
        this.tvHeaderTitle = tvHeaderTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LaLibHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LaLibHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the header root that bind requires;
        // attaching to parent happens as a separate step.
        View root = inflater.inflate(R.layout.la_lib_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LaLibHeaderBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            // Lookups run in declaration order, so when both views are absent only iv_arrow is
            // reported.
            id = R.id.iv_arrow;
            ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.tv_header_title;
            TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvHeaderTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the header's top element is not a RelativeLayout.
            return new LaLibHeaderBinding((RelativeLayout) rootView, ivArrow, tvHeaderTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        ErrorReporter.report("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
