/*
 * Asks the user to exempt the app from battery optimization. Both request methods first ask
 * PowerManager and return at once if the app is already exempt. Otherwise they show a DialogX
 * message dialog whose OK button opens the system exemption request for this package. One variant
 * starts that screen with startActivity; the other uses startActivityForResult so the caller's
 * onActivityResult receives the given request code.
 */
package com.norbelia.total.utils.battery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import com.norbelia.total.R
import com.kongzue.dialogx.dialogs.MessageDialog

class BatteryUtils {

    companion object {

        /**
         * 判断当前应用是否在电池优化列表中
         */
        fun isIgnoringBatteryOptimizations(activity: Activity): Boolean {
            // A missing PowerManager counts as not exempt, so the dialog is still shown.
            val pManager = activity.getSystemService((Context.POWER_SERVICE)) as PowerManager?
                ?: return false
            return pManager.isIgnoringBatteryOptimizations(activity.packageName)
        }

        /**
         * 请求忽略电池优化
         */
        fun requestIgnoreBatteryOptimizations(activity: Activity, requestCode: Int) {
            // An already exempt app gets no dialog, so this is safe to call each time the screen
            // opens.
            if (isIgnoringBatteryOptimizations(activity)) return
            val title = activity.getString(R.string.reqiest_necessary_background_runing)
            val message = activity.getString(R.string.permission_background_runing)
            val okButton = activity.getString(android.R.string.ok)
            // The helper returns false, which in DialogX lets the dialog close after the OK click.
            MessageDialog.show(title, message, okButton)
                .setOkButton { dialog, v ->
                    startBatteryOptimizationSettingsForResult(
                        activity,
                        requestCode,
                        dialog,
                        v
                    )
                }
        }

        /**
         * 打开电池设置
         */
        fun requestIgnoreBatteryOptimizations(activity: Activity) {
            // Same dialog as the request-code overload, but the settings screen is opened without
            // waiting for a result.
            if (isIgnoringBatteryOptimizations(activity)) return
            val title = activity.getString(R.string.reqiest_necessary_background_runing)
            val message = activity.getString(R.string.permission_background_runing)
            val okButton = activity.getString(android.R.string.ok)
            MessageDialog.show(title, message, okButton)
                .setOkButton { dialog, v ->
                    startBatteryOptimizationSettings(activity, dialog, v)
                }
        }

        /**
         * 打开电池设置
         */
        private fun startBatteryOptimizationSettings(
            context: Activity,
            dialog: MessageDialog,
            v: View?
        ): Boolean {
            try {
                val i = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                // The system screen needs a package: URI naming this app so it knows which app to
                // exempt.
                i.data = Uri.parse("package:${context.packageName}")
                context.startActivity(i)
            } catch (e: java.lang.Exception) {
                // Failing to open the screen, for example when no activity handles the action, is
                // only printed, and the dialog still closes.
                e.printStackTrace()
            }
            return false
        }

        /**
         * 打开电池设置
         */
        private fun startBatteryOptimizationSettingsForResult(
            context: Activity,
            requestCode: Int,
            dialog: MessageDialog,
            v: View?
        ): Boolean {
            try {
                val i = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                i.data = Uri.parse("package:${context.packageName}")
                // The answer arrives in the activity's onActivityResult under requestCode, where
                // isIgnoringBatteryOptimizations can be checked again.
                context.startActivityForResult(i, requestCode)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

}
