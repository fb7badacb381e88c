/*
 * Binds a layout whose single FrameLayout is both the root and the agFlAd field. The inflate
 * overloads create that layout and pass it to bind, which performs no id lookup, so getRoot and
 * agFlAd return the same object.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norbelia.total.R;

public final class AgBannerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout agFlAd;

    private AgBannerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout agFlAd) {
        this.rootView = rootView;
        this.agFlAd = agFlAd;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AgBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AgBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ag_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AgBannerBinding bind(@NonNull View rootView) {
        // Null is checked at run time because the @NonNull annotation alone does not stop a null
        // argument.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The layout's top view is agFlAd itself, so the root is reused rather than searched for;
        // a view of another type causes a ClassCastException here.
        FrameLayout agFlAd = (FrameLayout) rootView;

        return new AgBannerBinding((FrameLayout) rootView, agFlAd);
    }
}
