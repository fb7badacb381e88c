/*
 * Binds the _loading_layout_loading layout, made of a single TextView that is also the root. bind
 * has nothing to look up by ID; it only rejects a null root and casts the rest to TextView.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norbelia.total.R;

import unnamed.ErrorReporter;

public final class LoadingLayoutLoadingBinding implements ViewBinding {
    @NonNull private final TextView rootView;

    private LoadingLayoutLoadingBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater hands back the TextView root, not parent, so bind
        // receives the right view.
        View root = inflater.inflate(R.layout._loading_layout_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingLayoutLoadingBinding bind(@NonNull View rootView) {
        // A null root is the one case reported; the message is just "rootView" and the result is
        // null.
        if (rootView == null) {
            ErrorReporter.report("rootView");
            return null;
        }
        // Throws ClassCastException when the inflated root is not a TextView.
        return new LoadingLayoutLoadingBinding((TextView) rootView);
    }
}
