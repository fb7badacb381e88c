/*
 * Binds a layout whose only view is a StatusBarHeightView, exposed both through getRoot and as the
 * statusBarHeight field. Inflation hands the created view to bind, which rejects null, casts the
 * view and stores the same reference twice. Since no child is looked up, binding depends only on
 * the root's type.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norbelia.total.R;
import com.norbelia.total.view.StatusBarHeightView;

public final class AgStatusBarHeightBinding implements ViewBinding {
    @NonNull
    private final StatusBarHeightView rootView;

    @NonNull
    public final StatusBarHeightView statusBarHeight;

    private AgStatusBarHeightBinding(@NonNull StatusBarHeightView rootView,
            @NonNull StatusBarHeightView statusBarHeight) {
        this.rootView = rootView;
        this.statusBarHeight = statusBarHeight;
    }

    @Override
    @NonNull
    public StatusBarHeightView getRoot() {
        return rootView;
    }

    @NonNull
    public static AgStatusBarHeightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AgStatusBarHeightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false the inflater returns the StatusBarHeightView rather than parent, and
        // the view still takes layout parameters from parent when one is given.
        View root = inflater.inflate(R.layout.ag_status_bar_height, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AgStatusBarHeightBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is this view, so the cast reuses it; any other root type throws
        // ClassCastException before the binding is built.
        StatusBarHeightView statusBarHeight = (StatusBarHeightView) rootView;

        return new AgStatusBarHeightBinding((StatusBarHeightView) rootView, statusBarHeight);
    }
}
