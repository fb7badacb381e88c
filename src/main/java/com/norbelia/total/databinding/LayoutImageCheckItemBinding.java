/*
 * Binds the layout_image_check_item layout, a LinearLayout root holding three ImageViews and one
 * TextView. inflate builds the tree, adds it to parent only when asked, and passes the root to
 * bind. bind resolves iv_checkable, iv_item, iv_tip and tv_item in that order, stopping at the
 * first absent ID to report its resource name and return null. The llItem field needs no lookup
 * because it is the root itself.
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

import unnamed.ErrorReporter;

public final class LayoutImageCheckItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final ImageView ivCheckable;

    @NonNull public final ImageView ivItem;

    @NonNull public final ImageView ivTip;

    /**
     * Refers to the same LinearLayout that rootView and getRoot return.
     */
    @NonNull public final LinearLayout llItem;

    @NonNull public final TextView tvItem;

    private LayoutImageCheckItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivCheckable, @NonNull ImageView ivItem, @NonNull ImageView ivTip,
            @NonNull LinearLayout llItem, @NonNull TextView tvItem) {
        this.rootView = rootView;
        this.ivCheckable = ivCheckable;
        this.ivItem = ivItem;
        this.ivTip = ivTip;
        this.llItem = llItem;
        this.tvItem = tvItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutImageCheckItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutImageCheckItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the item root, so bind casts and searches
        // that view rather than parent.
        View root = inflater.inflate(R.layout.layout_image_check_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutImageCheckItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.iv_checkable;
            // findChildViewById searches below rootView, so the root itself cannot match this ID.
            ImageView ivCheckable = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckable == null) {
                break missingId;
            }

            id = R.id.iv_item;
            ImageView ivItem = ViewBindings.findChildViewById(rootView, id);
            if (ivItem == null) {
                break missingId;
            }

            id = R.id.iv_tip;
            ImageView ivTip = ViewBindings.findChildViewById(rootView, id);
            if (ivTip == null) {
                break missingId;
            }

            // Taken straight from the root with no ID check, so it can never be the reason bind
            // fails; the same object is also passed as rootView.
            LinearLayout llItem = (LinearLayout) rootView;

            // A missing tv_item is reported only after all three images were found.
            id = R.id.tv_item;
            TextView tvItem = ViewBindings.findChildViewById(rootView, id);
            if (tvItem == null) {
                break missingId;
            }

            return new LayoutImageCheckItemBinding((LinearLayout) rootView, ivCheckable, ivItem,
                    ivTip, llItem, tvItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        ErrorReporter.report("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
