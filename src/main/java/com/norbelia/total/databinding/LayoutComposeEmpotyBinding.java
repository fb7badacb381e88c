/*
 * Binds the layout_compose_empoty layout, whose only element is a ComposeView that serves as both
 * the root and the composeView field. bind performs no child lookup; it only checks rootView for
 * null and casts it.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.norbelia.total.R;

import unnamed.ErrorReporter;

public final class LayoutComposeEmpotyBinding implements ViewBinding {
    @NonNull private final ComposeView rootView;

    /**
     * This is the same object as rootView, offered under a separate name.
     */
    @NonNull public final ComposeView composeView;

    private LayoutComposeEmpotyBinding(@NonNull ComposeView rootView,
            @NonNull ComposeView composeView) {
        this.rootView = rootView;
        this.composeView = composeView;
    }

    @Override
    @NonNull
    public ComposeView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutComposeEmpotyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutComposeEmpotyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_compose_empoty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutComposeEmpotyBinding bind(@NonNull View rootView) {
        // Null is the only failure this bind checks for; the report carries the text "rootView"
        // and null is returned.
        if (rootView == null) {
            ErrorReporter.report("rootView");
            return null;
        }
        // A root of any other type throws ClassCastException here rather than being reported.
        ComposeView composeView = (ComposeView) rootView;

        return new LayoutComposeEmpotyBinding((ComposeView) rootView, composeView);
    }
}
