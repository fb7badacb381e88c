/*
 * Login callback that opens the feedback list through AGPageUtils after a successful login; a
 * failure does nothing.
 */
package com.norbelia.total.activity.ui.screen

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.utils.AGPageUtils

private class FeedbackLoginCallback(
    private val context: Context,
    private val activity: Activity
) : LoginCallback {
    override fun onSuccess(userInfo: AGV2UserInfo) {
        // Uses the context if it is a FragmentActivity, otherwise the activity; if neither is one,
        // the feedback list is not opened.
        val fragmentActivity = context as? FragmentActivity
            ?: (activity as? FragmentActivity)
        fragmentActivity?.let { AGPageUtils.feedBackList(it) }
    }

    override fun onFailure(status: LoginFailedStatus) {}
}
