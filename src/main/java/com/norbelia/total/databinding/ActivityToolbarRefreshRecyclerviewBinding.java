/*
 * Binds the views of the toolbar, refresh and list screen layout to typed fields so callers do not
 * repeat id lookups. Either inflate overload creates the layout and hands its root to bind. bind
 * looks up each required child by id in a fixed order and builds the holder only when every one is
 * found; otherwise it throws a NullPointerException naming the first missing id. The toolbar child
 * is wrapped in its own AgToolbarBinding rather than stored as a raw view.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;
import com.github.farzadfarazmand.emptystate.EmptyState;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityToolbarRefreshRecyclerviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds a nested binding, not a view; its getRoot and agToolbar fields give the Toolbar
     * itself.
     */
    @NonNull
    public final AgToolbarBinding agToolbar;

    @NonNull
    public final LinearLayout atrcLl;

    @NonNull
    public final EmptyState emptyStateSample;

    @NonNull
    public final SmartRefreshLayout mAIDRefreshLayout;

    @NonNull
    public final RecyclerView mAIDRv;

    private ActivityToolbarRefreshRecyclerviewBinding(@NonNull LinearLayout rootView,
            @NonNull AgToolbarBinding agToolbar, @NonNull LinearLayout atrcLl,
            @NonNull EmptyState emptyStateSample, @NonNull SmartRefreshLayout mAIDRefreshLayout,
            @NonNull RecyclerView mAIDRv) {
        this.rootView = rootView;
        this.agToolbar = agToolbar;
        this.atrcLl = atrcLl;
        this.emptyStateSample = emptyStateSample;
        this.mAIDRefreshLayout = mAIDRefreshLayout;
        this.mAIDRv = mAIDRv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityToolbarRefreshRecyclerviewBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityToolbarRefreshRecyclerviewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false lets parent supply layout parameters
        // while still returning the layout's own top view, which bind needs; with true the
        // inflater would return parent instead. A true attachToParent needs a non-null parent,
        // since addView is then called on it.
        View root = inflater.inflate(R.layout.activity_toolbar_refresh_recyclerview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityToolbarRefreshRecyclerviewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.agToolbar;
            View agToolbar = ViewBindings.findChildViewById(rootView, id);
            if (agToolbar == null) {
                break missingId;
            }
            // AgToolbarBinding.bind casts the found view to Toolbar, so the view under this id
            // must be a Toolbar or a ClassCastException follows.
            AgToolbarBinding binding_agToolbar = AgToolbarBinding.bind(agToolbar);

            id = R.id.atrcLl;
            LinearLayout atrcLl = ViewBindings.findChildViewById(rootView, id);
            if (atrcLl == null) {
                break missingId;
            }

            id = R.id.emptyStateSample;
            EmptyState emptyStateSample = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateSample == null) {
                break missingId;
            }

            id = R.id.mAIDRefreshLayout;
            SmartRefreshLayout mAIDRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (mAIDRefreshLayout == null) {
                break missingId;
            }

            id = R.id.mAIDRv;
            RecyclerView mAIDRv = ViewBindings.findChildViewById(rootView, id);
            if (mAIDRv == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the cast assumes the layout's top
            // element is a LinearLayout.
            return new ActivityToolbarRefreshRecyclerviewBinding((LinearLayout) rootView,
                    binding_agToolbar, atrcLl, emptyStateSample, mAIDRefreshLayout, mAIDRv);
        }
        // id still holds the lookup that failed, because each step assigns id before searching.
        // For example, if mAIDRv is absent, getResourceName yields the package-qualified name
        // ending in id/mAIDRv, and that text goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
