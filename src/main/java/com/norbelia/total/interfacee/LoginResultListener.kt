/*
 * Receives the outcome of a login attempt: cancellation, an AuthUtils.Error failure, or a
 * successful LoginResult.
 */
package com.norbelia.total.interfacee

import com.norbelia.total.bean.LoginResult
import com.norbelia.total.utils.AuthUtils

interface LoginResultListener {

    fun onCancel()

    fun onFailure(error: AuthUtils.Error)

    fun onSuccess(result: LoginResult)
}
