/*
 * Shows an announcement in a non-cancelable DialogX CustomDialog whose layout is bound from an
 * AnnouncementBean and coloured from the current theme palette. The show call sizes the dialog on
 * large screens and inflates dialog_announcement. Then onBind styles the card, fills title and
 * content, and toggles the optional image and action button by whether their URLs are present. The
 * dialog can only be closed from its close icon or the action button.
 */
package com.norbelia.total.dialog

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.R
import com.norbelia.total.bean.AnnouncementBean
import com.norbelia.total.ui.getAGViewThemePalette
import com.norbelia.total.utils.AGVipUtils
import com.norbelia.total.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlin.math.min

object AnnouncementDialog {

    fun show(activity: Activity, announcement: AnnouncementBean) {
        CustomDialog.build()
            .apply {
                // On large screens the width is capped at the smaller of the screen width minus
                // 48dp and 480dp; other screens keep DialogX's default width.
                if (ScreenUtil.isLargeScreen(activity)) {
                    setWidth(
                        min(ScreenUtil.getScreenWidth(activity) - ScreenUtil.dp2px(activity, 48), ScreenUtil.dp2px(activity, 480))
                    )
                }
            }
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_announcement) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    // Colours come from the theme palette at bind time, so the card, text and
                    // button follow the activity's current theme.
                    val theme = getAGViewThemePalette(activity)

                    v.background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = ScreenUtil.dp2px(activity, 14).toFloat()
                        setColor(theme.cardBgArgb)
                        setStroke(ScreenUtil.dp2px(activity, 1), theme.borderArgb)
                    }

                    val titleView = v.findViewById<TextView>(R.id.tv_announcement_title)
                    val contentView = v.findViewById<TextView>(R.id.tv_announcement_content)
                    val imageView = v.findViewById<ImageView>(R.id.iv_announcement_image)
                    val closeView = v.findViewById<ImageView>(R.id.iv_announcement_close)
                    val actionView = v.findViewById<TextView>(R.id.tv_announcement_action)

                    titleView.setTextColor(theme.textPrimaryArgb)
                    contentView.setTextColor(theme.textSecondaryArgb)
                    closeView.imageTintList = ColorStateList.valueOf(theme.textSecondaryArgb)
                    actionView.background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = ScreenUtil.dp2px(activity, 10).toFloat()
                        setColor(theme.confirmBtnBgArgb)
                    }
                    actionView.setTextColor(theme.confirmBtnTextArgb)
                    titleView.text = announcement.title
                    contentView.text = announcement.content
                    // An absent or empty imageUrl hides the image; otherwise Glide loads it with a
                    // request tied to the activity.
                    if (announcement.imageUrl.isNullOrEmpty()) {
                        imageView.visibility = View.GONE
                    } else {
                        Glide.with(activity)
                            .load(announcement.imageUrl)
                            .into(imageView)
                        imageView.visibility = View.VISIBLE
                    }

                    closeView.setOnClickListener { dialog.dismiss() }

                    // linkUrl only decides whether the action button shows; the click handler
                    // itself does not use it.
                    if (announcement.linkUrl.isNullOrEmpty()) {
                        actionView.visibility = View.GONE
                    } else {
                        actionView.visibility = View.VISIBLE
                        actionView.setOnClickListener {
                            // vipFunction needs a FragmentActivity, so for a plain Activity the
                            // button only dismisses the dialog.
                            if (activity is FragmentActivity) {
                                AGVipUtils.vipFunction(activity) {}
                            }
                            dialog.dismiss()
                        }
                    }
                }
            })
            .setCancelable(false)
            .setMaskColor(activity.resources.getColor(R.color.black80))
            .show()
    }

}
