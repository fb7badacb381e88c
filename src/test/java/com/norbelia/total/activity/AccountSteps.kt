package com.norbelia.total.activity

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.norbelia.total.StandIn
import com.norbelia.total.bean.TokenManager
import com.tencent.mmkv.MMKV
import com.norbelia.total.viewmodel.AGLoginViewModel
import org.robolectric.Shadows.shadowOf

/** Shared steps of the account tests: log in by SMS code through the app's own AGLoginViewModel. */
object AccountSteps {
    fun loginBySms(host: FragmentActivity, phone: String): AGLoginViewModel {
        val vm = ViewModelProvider(host)[AGLoginViewModel::class.java]
        var sent = false
        var done = false
        var failed: String? = null
        val before = newCode(phone, null)
        vm.sendVerifyCode(phone, "86", "login", onSuccess = { sent = true }, onError = { c, m -> failed = "$c $m" })
        until { sent || failed != null }
        vm.login(phone, waitForCode(phone, before), "86", onSuccess = { done = true }, onError = { c, m -> failed = "$c $m" })
        until { done || failed != null }
        check(failed == null) { failed!! }
        return vm
    }

    /** Password login through the same view model; true when the server accepts it. */
    fun passwordWorks(host: FragmentActivity, phone: String, pw: String): Boolean {
        var result: Boolean? = null
        ViewModelProvider(host)[AGLoginViewModel::class.java]
            .loginByPwd(phone, pw, "86", onSuccess = { result = true }, onError = { _, _ -> result = false })
        until { result != null }
        return result!!
    }

    private fun newCode(target: String, before: String?) = runCatching { StandIn.lastCode(target) }.getOrNull()?.takeIf { it != before }

    /** The next code the server logs for [target] after [before] (the server's log is read on another thread). */
    fun waitForCode(target: String, before: String?): String {
        until { newCode(target, before) != null }
        return newCode(target, before)!!
    }

    fun codeNow(target: String) = newCode(target, null)

    /** No session left from an earlier test in this JVM (token and stored user). */
    fun loggedOut() {
        TokenManager.clearToken()
        MMKV.defaultMMKV().removeValueForKey("AG_V2_LOGIN_PARAMS")
    }

    fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
