/*
 * Binds the action dialog layout: a LinearLayout root with fourteen required children. They are a
 * text view, an ad FrameLayout, five image views, a menu LinearLayout, five RelativeLayout rows
 * and a plain top view. Callers inflate through either overload, which passes the created layout
 * to bind. bind fetches the children one by one in field order and stops at the first absent id,
 * throwing a NullPointerException that names it, so a returned binding has all fifteen fields set.
 * Every field is final, so a binding stays tied to the one view tree it was built from.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;

public final class AnguoDialogActionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dialogText;

    @NonNull
    public final FrameLayout flAdcAd;

    @NonNull
    public final ImageView ivAdcExit;

    @NonNull
    public final ImageView ivAdcGift;

    @NonNull
    public final ImageView ivAdcVip;

    @NonNull
    public final ImageView ivDaShare;

    @NonNull
    public final ImageView ivMyAccount;

    @NonNull
    public final LinearLayout llDialogMenuContent;

    @NonNull
    public final RelativeLayout rlActionOk;

    @NonNull
    public final RelativeLayout rlDaAbout;

    @NonNull
    public final RelativeLayout rlDaGift;

    @NonNull
    public final RelativeLayout rlDaShare;

    @NonNull
    public final RelativeLayout rlDaVip;

    /**
     * Typed as plain View, so any widget carrying the viewTop id satisfies the lookup.
     */
    @NonNull
    public final View viewTop;

    /**
     * Private, so instances come only from bind, which guarantees every argument was found.
     * Argument order must match the call at the end of bind: many parameters share a type, and the
     * compiler would not catch a swap.
     */
    private AnguoDialogActionBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogText,
            @NonNull FrameLayout flAdcAd, @NonNull ImageView ivAdcExit,
            @NonNull ImageView ivAdcGift, @NonNull ImageView ivAdcVip,
            @NonNull ImageView ivDaShare, @NonNull ImageView ivMyAccount,
            @NonNull LinearLayout llDialogMenuContent, @NonNull RelativeLayout rlActionOk,
            @NonNull RelativeLayout rlDaAbout, @NonNull RelativeLayout rlDaGift,
            @NonNull RelativeLayout rlDaShare, @NonNull RelativeLayout rlDaVip,
            @NonNull View viewTop) {
        this.rootView = rootView;
        this.dialogText = dialogText;
        this.flAdcAd = flAdcAd;
        this.ivAdcExit = ivAdcExit;
        this.ivAdcGift = ivAdcGift;
        this.ivAdcVip = ivAdcVip;
        this.ivDaShare = ivDaShare;
        this.ivMyAccount = ivMyAccount;
        this.llDialogMenuContent = llDialogMenuContent;
        this.rlActionOk = rlActionOk;
        this.rlDaAbout = rlDaAbout;
        this.rlDaGift = rlDaGift;
        this.rlDaShare = rlDaShare;
        this.rlDaVip = rlDaVip;
        this.viewTop = viewTop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AnguoDialogActionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AnguoDialogActionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the dialog's LinearLayout itself; parent, if given,
        // only supplies layout parameters until addView attaches the view when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.anguo_dialog_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AnguoDialogActionBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Each step sets id before searching, so on the first null the break leaves id
            // pointing at exactly that view, and later views are not searched. For example, if
            // iv_adc_gift is absent, lookups stop after the exit icon, and the error names
            // iv_adc_gift even if further ids are also missing.
            id = R.id.dialog_text;
            TextView dialogText = ViewBindings.findChildViewById(rootView, id);
            if (dialogText == null) {
                break missingId;
            }

            id = R.id.fl_adc_ad;
            FrameLayout flAdcAd = ViewBindings.findChildViewById(rootView, id);
            if (flAdcAd == null) {
                break missingId;
            }

            id = R.id.iv_adc_exit;
            ImageView ivAdcExit = ViewBindings.findChildViewById(rootView, id);
            if (ivAdcExit == null) {
                break missingId;
            }

            id = R.id.iv_adc_gift;
            ImageView ivAdcGift = ViewBindings.findChildViewById(rootView, id);
            if (ivAdcGift == null) {
                break missingId;
            }

            id = R.id.iv_adc_vip;
            ImageView ivAdcVip = ViewBindings.findChildViewById(rootView, id);
            if (ivAdcVip == null) {
                break missingId;
            }

            id = R.id.iv_da_share;
            ImageView ivDaShare = ViewBindings.findChildViewById(rootView, id);
            if (ivDaShare == null) {
                break missingId;
            }

            id = R.id.iv_my_account;
            ImageView ivMyAccount = ViewBindings.findChildViewById(rootView, id);
            if (ivMyAccount == null) {
                break missingId;
            }

            id = R.id.ll_dialog_menu_content;
            LinearLayout llDialogMenuContent = ViewBindings.findChildViewById(rootView, id);
            if (llDialogMenuContent == null) {
                break missingId;
            }

            id = R.id.rl_action_ok;
            RelativeLayout rlActionOk = ViewBindings.findChildViewById(rootView, id);
            if (rlActionOk == null) {
                break missingId;
            }

            id = R.id.rl_da_about;
            RelativeLayout rlDaAbout = ViewBindings.findChildViewById(rootView, id);
            if (rlDaAbout == null) {
                break missingId;
            }

            // The ids mix naming styles: rlDaGift, rlDaVip and viewTop use camelCase ids while the
            // rest use underscores. An id renamed in the layout must match these references
            // exactly.
            id = R.id.rlDaGift;
            RelativeLayout rlDaGift = ViewBindings.findChildViewById(rootView, id);
            if (rlDaGift == null) {
                break missingId;
            }

            id = R.id.rl_da_share;
            RelativeLayout rlDaShare = ViewBindings.findChildViewById(rootView, id);
            if (rlDaShare == null) {
                break missingId;
            }

            id = R.id.rlDaVip;
            RelativeLayout rlDaVip = ViewBindings.findChildViewById(rootView, id);
            if (rlDaVip == null) {
                break missingId;
            }

            // Matched as a plain View, so this lookup checks only that some view carries the id,
            // not its class.
            id = R.id.viewTop;
            View viewTop = ViewBindings.findChildViewById(rootView, id);
            if (viewTop == null) {
                break missingId;
            }

            // The cast of rootView is unchecked until here, so a layout whose top element is not a
            // LinearLayout fails with ClassCastException only after all fourteen lookups succeed.
            return new AnguoDialogActionBinding((LinearLayout) rootView, dialogText, flAdcAd,
                    ivAdcExit, ivAdcGift, ivAdcVip, ivDaShare, ivMyAccount, llDialogMenuContent,
                    rlActionOk, rlDaAbout, rlDaGift, rlDaShare, rlDaVip, viewTop);
        }
        // getResourceName turns the failing integer id into its package-qualified name, for
        // example one ending in id/rl_da_share, so the message identifies the view by name rather
        // than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
