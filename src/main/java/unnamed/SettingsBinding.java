/*
 * Binds the settings layout. inflate creates the view tree, and bind looks up each required child
 * by resource ID and stores it in a final field. The lookups run in a fixed order inside a labeled
 * block. The first null result breaks out with its ID, and that resource name is reported through
 * Failures.fail. The root is cast to CoordinatorLayout, so bind must receive the layout's
 * top-level view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.scanner.barcode.feature.common.view.SettingsButton;
import com.google.android.material.appbar.AppBarLayout;

/**
 * 设置页布局的视图绑定类。
 */
public final class SettingsBinding implements ViewBinding {

    /**
     * Top-level view of the layout, exposed only through getRoot.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

    /**
     * Found by R.id.app_bar_layout; it is the first lookup in bind, so a layout without it fails
     * before any button is checked.
     */
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;

    /**
     * Twenty button fields follow, where field n matches R.id.settings_button_n; bind checks them
     * in numeric order.
     */
    @NonNull
    public final SettingsButton settingsButton1;

    @NonNull
    public final SettingsButton settingsButton2;

    @NonNull
    public final SettingsButton settingsButton3;

    @NonNull
    public final SettingsButton settingsButton4;

    @NonNull
    public final SettingsButton settingsButton5;

    @NonNull
    public final SettingsButton settingsButton6;

    @NonNull
    public final SettingsButton settingsButton7;

    @NonNull
    public final SettingsButton settingsButton8;

    @NonNull
    public final SettingsButton settingsButton9;

    @NonNull
    public final SettingsButton settingsButton10;

    @NonNull
    public final SettingsButton settingsButton11;

    @NonNull
    public final SettingsButton settingsButton12;

    @NonNull
    public final SettingsButton settingsButton13;

    @NonNull
    public final SettingsButton settingsButton14;

    @NonNull
    public final SettingsButton settingsButton15;

    @NonNull
    public final SettingsButton settingsButton16;

    @NonNull
    public final SettingsButton settingsButton17;

    @NonNull
    public final SettingsButton settingsButton18;

    @NonNull
    public final SettingsButton settingsButton19;

    @NonNull
    public final SettingsButton settingsButton20;

    /**
     * Declared as a plain View, so any view class under R.id.separator_view satisfies the lookup.
     */
    @NonNull
    public final android.view.View separatorView;

    /**
     * Found by R.id.scroll_view.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Found by R.id.title_view.
     */
    @NonNull
    public final TextView titleView;

    /**
     * Found by R.id.toolbar; it is the last lookup in bind.
     */
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Private, so instances come only from bind after every view has been found, and no field is
     * null.
     */
    private SettingsBinding(@NonNull androidx.coordinatorlayout.widget.CoordinatorLayout rootView,
            @NonNull com.google.android.material.appbar.AppBarLayout appBarLayout,
            @NonNull SettingsButton settingsButton1, @NonNull SettingsButton settingsButton2,
            @NonNull SettingsButton settingsButton3, @NonNull SettingsButton settingsButton4,
            @NonNull SettingsButton settingsButton5, @NonNull SettingsButton settingsButton6,
            @NonNull SettingsButton settingsButton7, @NonNull SettingsButton settingsButton8,
            @NonNull SettingsButton settingsButton9, @NonNull SettingsButton settingsButton10,
            @NonNull SettingsButton settingsButton11, @NonNull SettingsButton settingsButton12,
            @NonNull SettingsButton settingsButton13, @NonNull SettingsButton settingsButton14,
            @NonNull SettingsButton settingsButton15, @NonNull SettingsButton settingsButton16,
            @NonNull SettingsButton settingsButton17, @NonNull SettingsButton settingsButton18,
            @NonNull SettingsButton settingsButton19, @NonNull SettingsButton settingsButton20,
            @NonNull android.view.View separatorView, @NonNull NestedScrollView scrollView,
            @NonNull TextView titleView, @NonNull androidx.appcompat.widget.Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.settingsButton1 = settingsButton1;
        this.settingsButton2 = settingsButton2;
        this.settingsButton3 = settingsButton3;
        this.settingsButton4 = settingsButton4;
        this.settingsButton5 = settingsButton5;
        this.settingsButton6 = settingsButton6;
        this.settingsButton7 = settingsButton7;
        this.settingsButton8 = settingsButton8;
        this.settingsButton9 = settingsButton9;
        this.settingsButton10 = settingsButton10;
        this.settingsButton11 = settingsButton11;
        this.settingsButton12 = settingsButton12;
        this.settingsButton13 = settingsButton13;
        this.settingsButton14 = settingsButton14;
        this.settingsButton15 = settingsButton15;
        this.settingsButton16 = settingsButton16;
        this.settingsButton17 = settingsButton17;
        this.settingsButton18 = settingsButton18;
        this.settingsButton19 = settingsButton19;
        this.settingsButton20 = settingsButton20;
        this.separatorView = separatorView;
        this.scrollView = scrollView;
        this.titleView = titleView;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same CoordinatorLayout that was passed to bind.
     */
    @NonNull
    @Override
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToParent false and then adds the root itself, so bind receives the
     * layout's own root rather than parent. When attachToParent is true, parent must be non-null
     * or addView fails.
     */
    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent here still lets it supply layout params for the root's attributes, while
        // the returned view stays the inflated root.
        View root = inflater.inflate(R.layout.settings, parent, false);
        if (attachToParent) {
            // The root is attached before binding, so a missing view is reported after it is
            // already in parent.
            parent.addView(root);
        }
        // A layout that lacks a required view fails here the same way as a direct bind call.
        return bind(root);
    }

    /**
     * Binds an already inflated tree of this layout; inflate also goes through here.
     */
    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so the code after the block can name the view
        // that was missing.
        int id;
        // Each successful lookup falls through to the next one; a break skips the constructor and
        // lands at the report below.
        missingId: {
            id = R.id.app_bar_layout;
            // findChildViewById searches the root's children and their descendants, not the root
            // itself.
            com.google.android.material.appbar.AppBarLayout appBarLayout = ViewBindings
                    .findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            // Button lookups run from 1 to 20; if several buttons are missing, only the
            // lowest-numbered one is reported.
            id = R.id.settings_button_1;
            // The declared local type fixes findChildViewById's generic result, so the cast to
            // SettingsButton happens at this assignment.
            SettingsButton settingsButton1 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton1 == null) {
                break missingId;
            }

            id = R.id.settings_button_2;
            SettingsButton settingsButton2 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton2 == null) {
                break missingId;
            }

            id = R.id.settings_button_3;
            SettingsButton settingsButton3 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton3 == null) {
                break missingId;
            }

            id = R.id.settings_button_4;
            SettingsButton settingsButton4 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton4 == null) {
                break missingId;
            }

            // Example: a layout lacking buttons 5 and 9 stops here and reports the resource name
            // of settings_button_5.
            id = R.id.settings_button_5;
            SettingsButton settingsButton5 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton5 == null) {
                break missingId;
            }

            id = R.id.settings_button_6;
            SettingsButton settingsButton6 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton6 == null) {
                break missingId;
            }

            id = R.id.settings_button_7;
            SettingsButton settingsButton7 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton7 == null) {
                break missingId;
            }

            id = R.id.settings_button_8;
            SettingsButton settingsButton8 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton8 == null) {
                break missingId;
            }

            id = R.id.settings_button_9;
            SettingsButton settingsButton9 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton9 == null) {
                break missingId;
            }

            id = R.id.settings_button_10;
            SettingsButton settingsButton10 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton10 == null) {
                break missingId;
            }

            id = R.id.settings_button_11;
            SettingsButton settingsButton11 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton11 == null) {
                break missingId;
            }

            id = R.id.settings_button_12;
            SettingsButton settingsButton12 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton12 == null) {
                break missingId;
            }

            id = R.id.settings_button_13;
            SettingsButton settingsButton13 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton13 == null) {
                break missingId;
            }

            id = R.id.settings_button_14;
            SettingsButton settingsButton14 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton14 == null) {
                break missingId;
            }

            id = R.id.settings_button_15;
            SettingsButton settingsButton15 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton15 == null) {
                break missingId;
            }

            id = R.id.settings_button_16;
            SettingsButton settingsButton16 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton16 == null) {
                break missingId;
            }

            id = R.id.settings_button_17;
            SettingsButton settingsButton17 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton17 == null) {
                break missingId;
            }

            id = R.id.settings_button_18;
            SettingsButton settingsButton18 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton18 == null) {
                break missingId;
            }

            id = R.id.settings_button_19;
            SettingsButton settingsButton19 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton19 == null) {
                break missingId;
            }

            id = R.id.settings_button_20;
            SettingsButton settingsButton20 = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton20 == null) {
                break missingId;
            }

            // Non-button views are checked after all buttons, in this order: separator, scroll
            // view, title, toolbar.
            id = R.id.separator_view;
            android.view.View separatorView = ViewBindings.findChildViewById(rootView, id);
            if (separatorView == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            // A view with this ID but of another class throws ClassCastException at this
            // assignment instead of breaking to the report.
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // Last required view; once it is found, every constructor argument is non-null.
            id = R.id.toolbar;
            androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast assumes the root is a CoordinatorLayout; the views reach the fields in
            // constructor parameter order.
            return new SettingsBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView,
                    appBarLayout, settingsButton1, settingsButton2, settingsButton3, settingsButton4,
                    settingsButton5, settingsButton6, settingsButton7, settingsButton8, settingsButton9,
                    settingsButton10, settingsButton11, settingsButton12, settingsButton13, settingsButton14,
                    settingsButton15, settingsButton16, settingsButton17, settingsButton18, settingsButton19,
                    settingsButton20, separatorView, scrollView, titleView, toolbar);
        }
        // Reached only through a break; id still holds the ID whose lookup failed, and it is
        // turned into its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // The message joins a fixed prefix with that name, e.g. ending in id/toolbar when only the
        // toolbar was absent.
        Failures.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
