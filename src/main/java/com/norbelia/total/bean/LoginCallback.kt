/*
 * Callback contract that reports a login as either user info or a failure status.
 */
package com.norbelia.total.bean

interface LoginCallback {
    fun onSuccess(userInfo: AGV2UserInfo)
    fun onFailure(status: LoginFailedStatus)
}
