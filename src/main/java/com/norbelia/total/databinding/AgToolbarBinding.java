/*
 * Binds a layout made of one Toolbar that is both the root and the agToolbar field. Besides its
 * own inflate path, ActivityToolbarRefreshRecyclerviewBinding calls this bind on the view it finds
 * under the agToolbar id. Any layout using it there must therefore keep a Toolbar at that id.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.norbelia.total.R;

public final class AgToolbarBinding implements ViewBinding {
    @NonNull
    private final Toolbar rootView;

    @NonNull
    public final Toolbar agToolbar;

    private AgToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar agToolbar) {
        this.rootView = rootView;
        this.agToolbar = agToolbar;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static AgToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AgToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ag_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AgToolbarBinding bind(@NonNull View rootView) {
        // Checked explicitly because callers may still pass null despite the @NonNull annotation.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root doubles as agToolbar; a root that is not a Toolbar fails here with
        // ClassCastException.
        Toolbar agToolbar = (Toolbar) rootView;

        return new AgToolbarBinding((Toolbar) rootView, agToolbar);
    }
}
