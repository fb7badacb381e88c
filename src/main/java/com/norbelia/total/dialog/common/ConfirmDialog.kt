/*
 * Single-button notice dialog. Callers chain setters to fill the title, text, icon and listener
 * before showing it. On creation, setupViews sizes the window and paints it from the theme
 * palette. Tapping the affirm text reports to the listener and closes the dialog.
 */
package com.norbelia.total.dialog.common

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.core.widget.TextViewCompat
import com.norbelia.total.databinding.DialogConfirmBinding
import com.norbelia.total.ui.getAGViewThemePalette
import com.norbelia.total.utils.ScreenUtil
import kotlin.math.min

class ConfirmDialog(context: Context) : BaseBindingDialog<DialogConfirmBinding>(context) {
    private var mAction: ViewEntente.OnClickAction? = null

    override fun getViewBinding(): DialogConfirmBinding {
        return DialogConfirmBinding.inflate(LayoutInflater.from(context))
    }

    fun setAffirm(affirm: String): ConfirmDialog {
        mBinding.tvAffirm.text = affirm
        return this
    }

    fun setContent(connect: String): ConfirmDialog {
        mBinding.tvTipDesc.text = connect
        // An empty string hides the description so no blank gap is left; setTitle does the same
        // for the title.
        mBinding.tvTipDesc.visibility = if (connect.isEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setOnActionListener(onAction: ViewEntente.OnClickAction?): ConfirmDialog {
        mAction = onAction
        return this
    }

    /**
     * Only swaps the image; the oval accent background and white tint are applied in setupViews
     * when the dialog is created.
     */
    fun setTipIcon(@DrawableRes rId: Int): ConfirmDialog {
        mBinding.ivTipIcon.setImageResource(rId)
        return this
    }

    fun setTitle(title: String): ConfirmDialog {
        mBinding.tvTipTitle.text = title
        mBinding.tvTipTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * Runs from the base onCreate after setContentView, so it replaces the base WRAP_CONTENT
     * width.
     */
    override fun setupViews(context: Context) {
        val attrs = window?.attributes
        val screenWidth = context.applicationContext.resources.displayMetrics.widthPixels
        val maxDialogWidth = ScreenUtil.dp2px(context, 420)
        // Integer math: a 1081 px wide screen gives 3243 / 4 = 810 px. On large screens the result
        // is capped, so if dp2px(420) returns 840, min(810, 840) keeps 810.
        val percentWidth = screenWidth * 3 / 4
        attrs?.width = if (ScreenUtil.isLargeScreen(context)) {
            min(percentWidth, maxDialogWidth)
        } else {
            percentWidth
        }
        attrs?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attrs?.gravity = Gravity.CENTER
        window?.attributes = attrs
        setCancelable(true)

        // Every colour below comes from the same palette, so the card, icon and text follow the
        // current theme together.
        val palette = getAGViewThemePalette(context)
        val cardBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ScreenUtil.dp2px(context, 16).toFloat()
            setColor(palette.cardBgArgb)
            setStroke(ScreenUtil.dp2px(context, 1), palette.borderArgb)
        }
        mBinding.ivDcBg.background = cardBg
        val iconBg = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(palette.accentArgb)
        }
        mBinding.ivTipIcon.background = iconBg
        mBinding.ivTipIcon.setColorFilter(Color.WHITE)
        mBinding.tvTipTitle.setTextColor(palette.textPrimaryArgb)
        mBinding.tvTipDesc.setTextColor(palette.textSecondaryArgb)
        mBinding.tvAffirm.setTextColor(palette.accentArgb)
        TextViewCompat.setCompoundDrawableTintList(
            mBinding.tvAffirm,
            ColorStateList.valueOf(palette.accentArgb)
        )

        // The listener is optional; with none set the tap still dismisses.
        mBinding.tvAffirm.setOnClickListener {
            mAction?.onAffirm()
            dismiss()
        }
    }
}
