/*
 * Two-button confirm dialog with an optional title, description and a small tappable note. Callers
 * chain setters before showing it, and setupViews sizes the window, applies palette colours and
 * binds the buttons. Each of the affirm, cancel and small-note taps calls the matching ViewEntente
 * callback and then dismisses. The dialog is not cancelable, so back presses and outside touches
 * leave it open.
 */
package com.norbelia.total.dialog.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.DrawableRes
import com.norbelia.total.databinding.DialogConfirmOrCancelBinding
import com.norbelia.total.ui.getAGViewThemePalette
import com.norbelia.total.utils.ScreenUtil
import kotlin.math.min

class ConfirmOrCancelDialog(val mContext: Context) :
    BaseBindingDialog<DialogConfirmOrCancelBinding>(mContext) {

    private var mAction: ViewEntente.OnClickAction? = null

    /**
     * Called from the base constructor before mContext is assigned, which is why it reads the
     * dialog's own context.
     */
    override fun getViewBinding(): DialogConfirmOrCancelBinding {
        return DialogConfirmOrCancelBinding.inflate(LayoutInflater.from(context))
    }

    fun setAffirm(affirm: String): ConfirmOrCancelDialog {
        mBinding.tvAffirm.text = affirm
        return this
    }

    fun setCancel(cancel: String): ConfirmOrCancelDialog {
        mBinding.tvCancel.text = cancel
        return this
    }

    fun setContent(connect: String): ConfirmOrCancelDialog {
        mBinding.tvTipDesc.text = connect
        mBinding.tvTipDesc.visibility = if (connect.isEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * A forced dialog hides the cancel button; with setCancelable(false), the user can then close
     * it only through affirm or, if shown, the small note.
     */
    fun setForce(isForce: Boolean): ConfirmOrCancelDialog {
        mBinding.tvCancel.visibility = if (isForce) View.GONE else View.VISIBLE
        return this
    }

    fun setMyTitle(title: String): ConfirmOrCancelDialog {
        mBinding.tvTipTitle.text = title
        mBinding.tvTipTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setOnActionListener(onAction: ViewEntente.OnClickAction?): ConfirmOrCancelDialog {
        mAction = onAction
        return this
    }

    /**
     * An empty string hides the note, which also removes that tap target.
     */
    fun setSmallText(smallText: String): ConfirmOrCancelDialog {
        mBinding.tvTipSamll.text = smallText
        mBinding.tvTipSamll.visibility = if (smallText.isEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * Sets the accent circle and white tint immediately; setupViews applies the same two again
     * when the dialog is created, so either order gives the same look.
     */
    fun setTipIcon(@DrawableRes rId: Int): ConfirmOrCancelDialog {
        val palette = getAGViewThemePalette(mContext)
        mBinding.ivTipIcon.setBackgroundColor(Color.TRANSPARENT)
        mBinding.ivTipIcon.setImageDrawable(mContext.getDrawable(rId))
        mBinding.ivTipIcon.circleBackgroundColor = palette.accentArgb
        mBinding.ivTipIcon.setColorFilter(Color.WHITE)
        return this
    }

    override fun setupViews(context: Context) {
        val attrs = window?.attributes
        val screenWidth = context.applicationContext.resources.displayMetrics.widthPixels
        val maxDialogWidth = ScreenUtil.dp2px(context, 420)
        // Truncated toward zero: 1080 px gives 864.0, so 864 px; large screens then take the
        // smaller of that and dp2px(420).
        val percentWidth = (screenWidth * 0.8).toInt()
        attrs?.width = if (ScreenUtil.isLargeScreen(context)) {
            min(percentWidth, maxDialogWidth)
        } else {
            percentWidth
        }
        attrs?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attrs?.gravity = Gravity.CENTER
        window?.attributes = attrs
        // Overrides the base setCancelable(true), since setupViews runs after it in onCreate.
        setCancelable(false)

        val palette = getAGViewThemePalette(context)
        val cardBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ScreenUtil.dp2px(context, 16).toFloat()
            setColor(palette.cardBgArgb)
            setStroke(ScreenUtil.dp2px(context, 1), palette.borderArgb)
        }
        mBinding.ivDcocBg.background = cardBg
        mBinding.ivTipIcon.circleBackgroundColor = palette.accentArgb
        mBinding.ivTipIcon.setColorFilter(Color.WHITE)
        mBinding.tvTipTitle.setTextColor(palette.textPrimaryArgb)
        mBinding.tvTipDesc.setTextColor(palette.textSecondaryArgb)
        mBinding.tvTipSamll.setTextColor(palette.textSecondaryArgb)
        // Buttons take their fill from the palette's cancel and confirm colours, set through each
        // view's delegate.
        mBinding.tvCancel.delegate.setBackgroundColor(palette.cancelBtnBgArgb)
        mBinding.tvCancel.setTextColor(palette.cancelBtnTextArgb)
        mBinding.tvAffirm.delegate.setBackgroundColor(palette.confirmBtnBgArgb)
        mBinding.tvAffirm.setTextColor(palette.confirmBtnTextArgb)

        mBinding.tvAffirm.setOnClickListener {
            mAction?.onAffirm()
            dismiss()
        }
        mBinding.tvCancel.setOnClickListener {
            mAction?.onCancel()
            dismiss()
        }
        // The small note also dismisses after its callback, which defaults to doing nothing.
        mBinding.tvTipSamll.setOnClickListener {
            mAction?.onSmallClick()
            dismiss()
        }
    }
}
