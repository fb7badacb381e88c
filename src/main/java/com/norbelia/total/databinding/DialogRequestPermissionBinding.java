/*
 * Binds the dialog_request_permission layout, a LinearLayout root with one message TextView and
 * two action TextViews. The inflate overloads create the view tree and hand its root to bind. bind
 * looks up tv_da_message, tv_dso_canel and tv_dso_ok in that order and builds the holder only if
 * all three exist. If one is missing, its resource name goes to ErrorReporter and bind returns
 * null, which callers of inflate then receive as well.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;

import unnamed.ErrorReporter;

/**
 * 授权对话框
 */
public final class DialogRequestPermissionBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView tvDaMessage;

    @NonNull public final TextView tvDsoCanel;

    @NonNull public final TextView tvDsoOk;

    /**
     * bind is the only caller, and it calls this only after all three lookups succeed.
     */
    private DialogRequestPermissionBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvDaMessage, @NonNull TextView tvDsoCanel,
            @NonNull TextView tvDsoOk) {
        this.rootView = rootView;
        this.tvDaMessage = tvDaMessage;
        this.tvDsoCanel = tvDsoCanel;
        this.tvDsoOk = tvDsoOk;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent, so the view stays detached and its root layout attributes have
     * no parent to be resolved against.
     */
    @NonNull
    public static DialogRequestPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRequestPermissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_request_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRequestPermissionBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.tv_da_message;
            TextView tvDaMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvDaMessage == null) {
                break missingId;
            }

            // If this lookup fails after tv_da_message succeeded, id keeps R.id.tv_dso_canel and
            // the report names it.
            id = R.id.tv_dso_canel;
            TextView tvDsoCanel = ViewBindings.findChildViewById(rootView, id);
            if (tvDsoCanel == null) {
                break missingId;
            }

            id = R.id.tv_dso_ok;
            TextView tvDsoOk = ViewBindings.findChildViewById(rootView, id);
            if (tvDsoOk == null) {
                break missingId;
            }

            return new DialogRequestPermissionBinding((LinearLayout) rootView, tvDaMessage,
                    tvDsoCanel, tvDsoOk);
        }
        String missingId = rootView.getResources().getResourceName(id);
        ErrorReporter.report("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
