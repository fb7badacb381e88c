/*
 * Binds the web view screen layout: a LinearLayout root holding one ProgressX5WebView found under
 * the forum_context id. Inflation goes through bind, which looks up that single child. It either
 * returns the holder with both references or throws a NullPointerException naming the missing id,
 * so a returned binding never carries a null field.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;
import com.norbelia.total.view.ProgressX5WebView;

public final class ActivityX5WebviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressX5WebView forumContext;

    private ActivityX5WebviewBinding(@NonNull LinearLayout rootView,
            @NonNull ProgressX5WebView forumContext) {
        this.rootView = rootView;
        this.forumContext = forumContext;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityX5WebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityX5WebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the inflated LinearLayout, not parent;
        // addView attaches it only when asked.
        View root = inflater.inflate(R.layout.activity_x5_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityX5WebviewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // findChildViewById searches below the root, so the web view may sit deeper than a
            // direct child.
            id = R.id.forum_context;
            ProgressX5WebView forumContext = ViewBindings.findChildViewById(rootView, id);
            if (forumContext == null) {
                break missingId;
            }

            return new ActivityX5WebviewBinding((LinearLayout) rootView, forumContext);
        }
        // With only one lookup, id here is always the forum_context id, and the message gives its
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
