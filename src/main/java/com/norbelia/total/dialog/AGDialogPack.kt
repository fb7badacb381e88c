/*
 * Builds and shows a ConfirmOrCancelDialog through the same builder chain each time, ending in
 * show(). Each function sets the icon, title, content and button texts, then attaches a
 * ViewEntente.OnClickAction that either comes from the caller or wraps the given lambdas. The
 * one-button variants call setForce(true) and never setCancel, while the two-button variants set a
 * cancel text. By default the icon is icon_sigh, the title and content are empty, and the button
 * texts are read from ui_ok and ui_cancel through the passed context.
 */
package com.norbelia.total.dialog

import android.content.Context
import com.norbelia.total.R
import com.norbelia.total.dialog.common.ConfirmOrCancelDialog
import com.norbelia.total.dialog.common.ViewEntente

object AGDialogPack {

    /**
     * One-button dialog whose listener is passed to the dialog unchanged, including when it is
     * null. Calls that omit onAffirmAction resolve here rather than to the lambda overload.
     */
    fun showYesDialog(
        context: Context,
        tipIcon:Int = R.drawable.icon_sigh,
        title: String = "",
        text: String = "",
        affirmText: String = context.getString(R.string.ui_ok),
        onClickAction: ViewEntente.OnClickAction? = null,
    ) {
        ConfirmOrCancelDialog(context).setTipIcon(tipIcon)
            .setMyTitle(title)
            .setContent(text)
            .setAffirm(affirmText)
            .setForce(true)
            .setOnActionListener(onClickAction).show()
    }

    /**
     * Takes the title as a string resource id and resolves it with context.resources before
     * setting it. If either callback is left out, the matching empty Alt function runs, so that
     * tap triggers no caller code.
     */
    fun showYesOrNoDialog(
        context: Context,
        title: Int,
        tipIcon:Int = R.drawable.icon_sigh,
        content: String = "",
        affirmText: String = context.getString(R.string.ui_ok),
        cancelText: String = context.getString(R.string.ui_cancel),
        onSuccess: () -> Unit = ::defaultSuccessCallbackAlt,
        onFail: () -> Unit = ::defaultFailCallbackAlt,
    ) {
        ConfirmOrCancelDialog(context)
            .setTipIcon(tipIcon)
            .setMyTitle(context.resources.getString(title))
            .setContent(content)
            .setAffirm(affirmText)
            .setCancel(cancelText)
            .setOnActionListener(object : ViewEntente.OnClickAction {

                // The affirm tap runs onSuccess.
                override fun onAffirm() {
                    onSuccess.invoke()
                }

                // The cancel tap runs onFail.
                override fun onCancel() {
                    onFail.invoke()
                }

                // Keeps the interface's own onSmallClick behaviour.
                override fun onSmallClick() {
                    super.onSmallClick()
                }

            })
            .show()
    }



    /**
     * Chosen when a trailing lambda or onAffirmAction is given. The lambda is wrapped in a
     * listener, and only the affirm tap reaches it.
     */
    fun showYesDialog(
        context: Context,
        tipIcon:Int = R.drawable.icon_sigh,
        title: String = "",
        text: String = "",
        affirmText: String = context.getString(R.string.ui_ok),
        onAffirmAction: () -> Unit,
    ) {

        val action = object : ViewEntente.OnClickAction {

            override fun onAffirm() {
                onAffirmAction.invoke()
            }

            // onCancel and onSmallClick fall through to the interface defaults.
            override fun onCancel() {
                super.onCancel()
            }

            override fun onSmallClick() {
                super.onSmallClick()
            }

        }

        ConfirmOrCancelDialog(context).setTipIcon(tipIcon)
            .setMyTitle(title)
            .setContent(text)
            .setAffirm(affirmText)
            .setForce(true)
            .setOnActionListener(action).show()
    }


    /**
     * Takes a String title and wraps onSuccess and onFail in a listener, as the resource-id
     * overload does.
     */
    fun showYesOrNoDialog(
        context: Context,
        tipIcon:Int = R.drawable.icon_sigh,
        title: String = "",
        content: String = "",
        affirmText: String = context.getString(R.string.ui_ok),
        cancelText: String = context.getString(R.string.ui_cancel),
        onSuccess: () -> Unit = ::defaultSuccessCallback,
        onFail: () -> Unit = ::defaultFailCallback,
    ) {
        val click = object : ViewEntente.OnClickAction {

            override fun onAffirm() {
                onSuccess.invoke()
            }

            override fun onCancel() {
                onFail.invoke()
            }

            override fun onSmallClick() {
                super.onSmallClick()
            }

        }

        ConfirmOrCancelDialog(context)
            .setTipIcon(tipIcon)
            .setMyTitle(title)
            .setContent(content)
            .setAffirm(affirmText)
            .setCancel(cancelText)
            .setOnActionListener(click)
            .show()
    }


    /**
     * Passes the caller's listener straight through. It is picked over the lambda overload only
     * when onClickAction is named, because the remaining parameters fit both.
     */
    fun showYesOrNoDialog(
        context: Context,
        tipIcon:Int = R.drawable.icon_sigh,
        title: String = "",
        content: String = "",
        affirmText: String = context.getString(R.string.ui_ok),
        cancelText: String = context.getString(R.string.ui_cancel),
        onClickAction: ViewEntente.OnClickAction? = null,
    ) {
        ConfirmOrCancelDialog(context)
            .setTipIcon(tipIcon)
            .setMyTitle(title)
            .setContent(content)
            .setAffirm(affirmText)
            .setCancel(cancelText)
            .setOnActionListener(onClickAction)
            .show()
    }

    /**
     * Same as the listener-based two-button dialog, except that smallText is required and is
     * applied with setSmallText before the button texts.
     */
    fun showYesOrNoOrCenterDialog(
        context: Context,
        smallText:String,
        tipIcon:Int = R.drawable.icon_sigh,title: String = "",
        content: String = "",
        affirmText: String = context.getString(R.string.ui_ok),
        cancelText: String = context.getString(R.string.ui_cancel),
        onClickAction: ViewEntente.OnClickAction? = null
        ) {
        ConfirmOrCancelDialog(context)
            .setTipIcon(tipIcon)
            .setMyTitle(title)
            .setContent(content)
            .setSmallText(smallText)
            .setAffirm(affirmText)
            .setCancel(cancelText)
            .setOnActionListener(onClickAction)
            .show()
    }


    /**
     * Empty defaults let callers leave out a callback without checking for null.
     */
    private fun defaultSuccessCallbackAlt(){

    }

    private fun defaultFailCallbackAlt(){

    }

    private fun defaultSuccessCallback(){

    }

    private fun defaultFailCallback(){

    }
}
