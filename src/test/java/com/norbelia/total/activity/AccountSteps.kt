package com.norbelia.total.activity

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.norbelia.total.StandIn
import com.norbelia.total.viewmodel.AGLoginViewModel
import org.robolectric.Shadows.shadowOf

/** Shared steps of the account tests: log in by SMS code through the app's own AGLoginViewModel. */
object AccountSteps {
    fun loginBySms(host: FragmentActivity, phone: String): AGLoginViewModel {
        val vm = ViewModelProvider(host)[AGLoginViewModel::class.java]
        var sent = false
        var done = false
        vm.sendVerifyCode(phone, "86", "login", onSuccess = { sent = true })
        until { sent }
        vm.login(phone, StandIn.lastCode(phone), "86", onSuccess = { done = true })
        until { done }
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

    fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
