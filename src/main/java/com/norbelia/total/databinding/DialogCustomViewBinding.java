/*
 * Binds the dialog_custom_view layout: a LinearLayout root holding a single ImageView found by the
 * ID qrCodeImageView. inflate builds the tree and passes its root to bind. bind performs that one
 * lookup and either wraps both views, or reports the missing ID through ErrorReporter and returns
 * null.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;

import unnamed.ErrorReporter;

public final class DialogCustomViewBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final ImageView qrCodeImageView;

    private DialogCustomViewBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView qrCodeImageView) {
        this.rootView = rootView;
        this.qrCodeImageView = qrCodeImageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCustomViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false so the result is the LinearLayout root,
        // not parent; the next step adds it to parent manually when requested.
        View root = inflater.inflate(R.layout.dialog_custom_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCustomViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.qrCodeImageView;
            ImageView qrCodeImageView = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeImageView == null) {
                break missingId;
            }

            // This cast requires the layout's top element to be a LinearLayout.
            return new DialogCustomViewBinding((LinearLayout) rootView, qrCodeImageView);
        }
        // Only reached when the single lookup failed, so id is always R.id.qrCodeImageView here.
        String missingId = rootView.getResources().getResourceName(id);
        ErrorReporter.report("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
