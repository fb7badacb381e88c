package com.norbelia.total.utils

import android.app.AlertDialog
import android.net.Uri
import android.text.InputType
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.norbelia.total.viewmodel.AGLoginViewModel
import kotlin.random.Random

/**
 * Quick login for debug builds pointed at a local server (the stand-in): it sends the code for the
 * given phone and asks for it, then logs in through the normal SMS login. No check is skipped.
 */
object AGLoginTestHelper {

    fun isTestEnvironment(): Boolean =
        AGBase.mDebug &&
            Uri.parse(ServerUrlConfig.getOverrideGoBaseUrl()).host in setOf("127.0.0.1", "localhost", "10.0.2.2")

    fun generateRandomPhone(): String = "139" + (1..8).joinToString("") { Random.nextInt(10).toString() }

    fun directLogin(activity: AGBaseActivity, phone: String, onLoginSuccess: () -> Unit) {
        val vm = ViewModelProvider(activity)[AGLoginViewModel::class.java]
        vm.getSms(phone, "86", "login") {
            val input = EditText(activity).apply { inputType = InputType.TYPE_CLASS_NUMBER }
            AlertDialog.Builder(activity).setTitle(activity.getString(R.string.test_login_code_title, phone))
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    vm.login(phone, input.text.toString().trim(), "86", onSuccess = onLoginSuccess)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
