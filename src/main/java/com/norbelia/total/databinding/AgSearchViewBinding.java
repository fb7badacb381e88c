/*
 * Binds a layout made of one appcompat SearchView that is both the root and the agSearch field.
 * Both inflate overloads lead into bind, which only checks for null and casts. No missing-id error
 * can arise, and getRoot and agSearch refer to the same instance.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.norbelia.total.R;

public final class AgSearchViewBinding implements ViewBinding {
    @NonNull
    private final SearchView rootView;

    @NonNull
    public final SearchView agSearch;

    private AgSearchViewBinding(@NonNull SearchView rootView, @NonNull SearchView agSearch) {
        this.rootView = rootView;
        this.agSearch = agSearch;
    }

    @Override
    @NonNull
    public SearchView getRoot() {
        return rootView;
    }

    @NonNull
    public static AgSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AgSearchViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false gives the SearchView the parent's layout parameters
        // while still returning the SearchView itself for bind.
        View root = inflater.inflate(R.layout.ag_search_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AgSearchViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Casting the root itself, rather than searching its children, makes agSearch identical to
        // getRoot; a root that is not a SearchView throws ClassCastException.
        SearchView agSearch = (SearchView) rootView;

        return new AgSearchViewBinding((SearchView) rootView, agSearch);
    }
}
