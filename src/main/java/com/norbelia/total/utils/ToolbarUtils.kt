/*
 * Installs a Toolbar as an activity's support action bar and switches its back arrow on or off.
 * The two shorter overloads only resolve a title, either none or a string resource, and hand it to
 * the String overload, which does all the work.
 */
package com.norbelia.total.utils

import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

object ToolbarUtils {

    /**
     * Set toolbar
     */
    fun setToolbar(activity: AppCompatActivity, mToolBar: Toolbar, showBack: Boolean = true) {
        setToolbar(activity, "", mToolBar, showBack)
    }

    /**
     * Set toolbar
     */
    fun setToolbar(activity: AppCompatActivity, @StringRes titleId: Int, mToolBar: Toolbar, showBack: Boolean = true) {
        setToolbar(activity, activity.getString(titleId), mToolBar, showBack)
    }

    /**
     * Set toolbar
     */
    fun setToolbar(activity: AppCompatActivity, title: String, toolBar: Toolbar, showBack: Boolean = true) {
        // With an empty title the toolbar keeps whatever title it already had, which is how the
        // no-title overload leaves it alone.
        if (!TextUtils.isEmpty(title))
            toolBar.title = title
        // This must happen before supportActionBar is read below, since that property reflects the
        // bar installed here.
        activity.setSupportActionBar(toolBar)

        if (showBack) {
            activity.supportActionBar?.setHomeButtonEnabled(true)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

            // Arrow taps go straight to onBackPressed instead of through the activity's
            // options-item handling.
            toolBar.setNavigationOnClickListener {
                activity.onBackPressed()
            }
        } else {
            activity.supportActionBar?.setHomeButtonEnabled(false)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }
}
