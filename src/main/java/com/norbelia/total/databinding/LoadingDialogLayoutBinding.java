/*
 * Binds the loading_dialog_layout layout: a RelativeLayout root containing an
 * AVLoadingIndicatorView, a LinearLayout and a TextView. inflate creates the tree and, when
 * attachToParent is true, adds the root to parent before calling bind. bind looks up the three
 * children in declaration order. It reports the resource name of the first one not found through
 * ErrorReporter and returns null; otherwise it wraps all of them in a new holder.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;
import com.wang.avi.AVLoadingIndicatorView;

import unnamed.ErrorReporter;

public final class LoadingDialogLayoutBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;

    /**
     * Typed as the indicator library's view, so its own methods are available without a cast.
     */
    @NonNull public final AVLoadingIndicatorView loadingDialogIndicator;

    @NonNull public final LinearLayout loadingDialogLayout;

    @NonNull public final TextView loadingDialogText;

    private LoadingDialogLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull AVLoadingIndicatorView loadingDialogIndicator,
            @NonNull LinearLayout loadingDialogLayout, @NonNull TextView loadingDialogText) {
        this.rootView = rootView;
        this.loadingDialogIndicator = loadingDialogIndicator;
        this.loadingDialogLayout = loadingDialogLayout;
        this.loadingDialogText = loadingDialogText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the layout root; passing true would return parent,
        // and the root cast in bind would then be applied to parent.
        View root = inflater.inflate(R.layout.loading_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingDialogLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.loading_dialog_indicator;
            // The result is assigned to the indicator type, so a different view class under this
            // ID fails with ClassCastException instead of the missing-view report.
            AVLoadingIndicatorView loadingDialogIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingDialogIndicator == null) {
                break missingId;
            }

            id = R.id.loading_dialog_layout;
            LinearLayout loadingDialogLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingDialogLayout == null) {
                break missingId;
            }

            id = R.id.loading_dialog_text;
            TextView loadingDialogText = ViewBindings.findChildViewById(rootView, id);
            if (loadingDialogText == null) {
                break missingId;
            }

            // The root must be a RelativeLayout for this cast to hold.
            return new LoadingDialogLayoutBinding((RelativeLayout) rootView, loadingDialogIndicator,
                    loadingDialogLayout, loadingDialogText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        ErrorReporter.report("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
