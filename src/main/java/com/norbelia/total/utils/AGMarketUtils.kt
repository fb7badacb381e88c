/*
 * Looks up another app's published record through AGViewModel. Depending on whether that app is
 * installed and on its version, it then opens the app, offers an update or offers a download, and
 * hands downloads to XUpdateServiceImpl. downLoadApk runs the same check for an AdminParams record
 * directly, using this app's own package when none is given. installApk installs a downloaded APK
 * through a FileProvider URI; on Android O and above it first sends the user to the
 * unknown-sources settings if install permission is missing. The installed-version helpers query
 * PackageManager and return "" or 0 when the package is absent.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View

import androidx.core.content.FileProvider

import com.norbelia.total.R
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.channel.XUpdateServiceImpl
import com.norbelia.total.viewmodel.AGViewModel
import com.norbelia.total.xxpermission.XXPermissionDescription
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.kongzue.dialogx.dialogs.MessageDialog

import java.io.File
import java.util.Objects

import unnamed.ToastUtils

object AGMarketUtils {
    private val TAG = "AGMarketUtils"

    /**
     * Decision order: with no download URL, open the market page. If the app is installed with the
     * same version name, open it. If it is installed with a different name, offer an update. If it
     * is not installed, offer a download.
     */
    private fun openOrUpdateApp(activity: Activity, packageName: String, data: AdminParams) {
        var downAppUrl = data.down_app_url.orEmpty()
        if(downAppUrl.isEmpty()){
            downAppUrl = ""
        }
        if (downAppUrl.isNullOrEmpty()) {
            AGSettingPageUtils.goMarket(activity, packageName)
        } else {
            val nowVersionName = data.version_name
            // Versions are compared as plain strings, so "1.2" and "1.2.0" count as different and
            // trigger the update dialog.
            if (isApplicationAvailable(activity, packageName)) {
                val versionName = getVersionNameByOtherAPP(activity, packageName)
                if (nowVersionName == versionName) {
                    PackageUtils.openPackage(activity, packageName)
                } else {
                    val title = activity.getString(R.string.app_update_title)
                    // apk_file_size is multiplied by 1024 before formatting, e.g. 2048 becomes
                    // 2097152.
                    val message = StringBuilder()
                        .append(activity.resources.getString(R.string.app_name_real)).append(":")
                        .append(data.name).append("\n")
                        .append(activity.resources.getString(R.string.description)).append(":")
                        .append(data.app_desc).append("\n")
                        .append(activity.resources.getString(R.string.size)).append(":")
                        .append(AGFileUtils.formatBytes(data.apk_file_size * 1024))
                        .append("\n")
                        .append(activity.resources.getString(R.string.version)).append(":")
                        .append(data.version_name).append("(").append(data.version_code)
                        .append(")\n")
                        .append(activity.resources.getString(R.string.update_content)).append(":")
                        .append(data.update_str).append("\n")
                        .append(activity.resources.getString(R.string.sure_update_app))
                    MessageDialog.show(
                        title,
                        message.toString(),
                        activity.getString(android.R.string.ok)
                    )
                        .setOkButton { baseDialog: MessageDialog?, v: View? ->
                            downApp(
                                activity,
                                downAppUrl,
                                data.apk_file_size.toLong())
                            // Returning false lets the dialog close after the download starts.
                            false
                        }
                }
            } else {
                val title = activity.getString(R.string.app_download_title)
                val message = StringBuilder()
                    .append(activity.resources.getString(R.string.app_name_real)).append(":")
                    .append(data.name).append("\n")
                    .append(activity.resources.getString(R.string.description)).append(":")
                    .append(data.app_desc).append("\n")
                    .append(activity.resources.getString(R.string.size)).append(":")
                    .append(AGFileUtils.formatBytes(data.apk_file_size * 1024)).append("\n")
                    .append(activity.resources.getString(R.string.version)).append(":")
                    .append(nowVersionName).append("(").append(data.version_code)
                    .append(")\n")
                    .append(activity.resources.getString(R.string.update_content)).append(":")
                    .append(data.update_str).append("\n")
                    .append(activity.resources.getString(R.string.sure_down_app))
                MessageDialog.show(
                    title,
                    message.toString(),
                    activity.getString(android.R.string.ok)
                )
                    .setOkButton { baseDialog: MessageDialog?, v: View? ->
                        downApp(
                            activity,
                            downAppUrl,
                            data.apk_file_size.toLong())
                        false
                    }
            }
        }
    }

    private fun downApp(context: Context, downAppUrl: String, fileSize: Long) {
        // The completion lambda is empty, so the download result is not observed here.
        XUpdateServiceImpl.downApp(context, downAppUrl, fileSize) { }
    }

    fun downAppByXUpdate(activity: Context, downAppUrl: String) {
    }

    fun downLoadApk(context: Context, data: AdminParams) {
        var downAppUrl = data.down_app_url.orEmpty()
        if(downAppUrl.isEmpty()){
            downAppUrl = ""
        }
        if (downAppUrl.isNullOrEmpty()) {
            // No URL means the record is not published yet, so the user gets a toast and nothing
            // else happens.
            ToastUtils.show(R.string.app_wait_publish)
            return
        }

        var packageName = data.package_name.orEmpty()
        if (packageName.isNullOrEmpty()) {
            // An empty package_name makes the record refer to this app itself.
            packageName = context.packageName
        }
        val nowVersionName = data.version_name
        val nowVersionCode = data.version_code

        if (isApplicationAvailable(context, packageName)) {
            val versionName = getVersionNameByOtherAPP(context, packageName)
            val versionCode = getVersionCodeByOtherAPP(context, packageName)
            // Up to date if the names match or the installed code is at least the published one;
            // e.g. installed 12 against published 10 shows "latest". A code of 0, meaning not
            // found, disables the code test, leaving only the name match.
            if (nowVersionName == versionName || (versionCode > 0 && versionCode >= nowVersionCode)) {
                ToastUtils.show(R.string.latest_version)
                return
            }
        }

        val finalDownAppUrl = downAppUrl
        val fileSize = data.apk_file_size.toLong()
        // The same check is repeated here to choose between update and download wording in the
        // title and in the confirm line.
        val isInstalled = isApplicationAvailable(context, packageName)
        MessageDialog.show(
            if (isInstalled) context.getString(R.string.app_update_title)
            else context.getString(R.string.app_download_title),
            StringBuilder()
                .append(data.name).append("\n")
                .append(data.app_desc).append("\n")
                .append(AGFileUtils.formatBytes(data.apk_file_size * 1024)).append("\n")
                .append(context.resources.getString(R.string.version)).append(":")
                .append(data.version_name).append("(").append(data.version_code)
                .append(")\n")
                .append(context.resources.getString(R.string.update_content)).append(":")
                .append(data.update_str).append("\n")
                .append(if (isInstalled) context.resources.getString(R.string.sure_update_app)
                else context.resources.getString(R.string.sure_down_app))
                .toString(),
            context.getString(android.R.string.ok)
        )
            .setOkButton { baseDialog: MessageDialog?, v: View? ->
                baseDialog?.dismiss()
                downApp(context, finalDownAppUrl, fileSize)
                false
            }
    }

    fun openOrDownPackageName(activity: Activity, packageName: String, viewModel:AGViewModel) {
        // Asynchronous: params are fetched by package name; on success openOrUpdateApp runs, and
        // on failure the message is shown as a toast.
        getNetAndDown(viewModel, packageName, activity)
    }

    private fun getNetAndDown(viewModel: AGViewModel, tagPkgName: String, activity: Activity) {
        viewModel.getNetworkOtherParams(tagPkgName, { openOrUpdateApp(activity, tagPkgName, it) },
            { showErrorToast(it) })
    }

    private fun showErrorToast(msg: String) {
        ToastUtils.showText(msg)
    }

    /**
     * 安装应用
     * downloadApk：apk 文件
     */
    @Suppress("DEPRECATION")
    fun installApk(
        context: Activity,
        downloadApk: File,
        installActivityRequestCode: Int = 10086
    ) {
        // From Android O, installing needs the user's unknown-sources grant, which
        // canRequestPackageInstalls reports; older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val haveInstallPermission = context.packageManager.canRequestPackageInstalls()
            if (haveInstallPermission) {
                installApkByPermission(context, downloadApk)
            } else {
                // The OK handler returns the false from openUnknownSourcesSettings, so the dialog
                // closes after settings open.
                MessageDialog.show(
                    context.getString(R.string.tips),
                    context.getString(R.string.need_install_permission),
                    context.getString(android.R.string.ok)
                )
                    .setOkButton { baseDialog: MessageDialog?, v: View? ->
                        openUnknownSourcesSettings(
                            context,
                            installActivityRequestCode,
                            baseDialog,
                            v)
                    }
            }
        } else {
            installApkByPermission(context, downloadApk)
        }
    }

    private fun installApkByPermission(context: Context, downloadApk: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The authority must match a FileProvider declared as packageName plus ".fileprovider";
        // getUriForFile throws IllegalArgumentException for a file outside its configured paths.
        val uri =
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", downloadApk)
        // Gives the installer read access to the content URI, which it could not otherwise open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }

    @Suppress("DEPRECATION")
    private fun openUnknownSourcesSettings(
        activity: Activity,
        requestCode: Int,
        baseDialog1: MessageDialog?,
        v: View?
    ): Boolean {
        // A "package:" URI opens the unknown-sources page for this app only.
        val mPackageURI = Uri.parse("package:" + activity.packageName)
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, mPackageURI)
        // The result returns to the host activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode)
        XXPermissions.with(activity)
            .permission(PermissionLists.getRequestInstallPackagesPermission())
            .description(
                XXPermissionDescription(
                    title = Objects.requireNonNull(activity.getString(R.string.permission_install_unknown_apps_title)),
                    text = Objects.requireNonNull(activity.getString(R.string.permission_install_unknown_apps_desc)),
                )
            )
        // false is returned to the dialog's OK handler so the dialog closes.
        return false
    }

    /**
     * Returns the installed package's versionName, or "" when the package is missing or has no
     * versionName.
     */
    fun getVersionNameByOtherAPP(context: Context, packageName: String): String {
        var name: String? = ""
        try {
            // 获取软件版本名，对应build.gradle下的versionName
            // 此处获取的是已安装软件的versionName
            val info = context.packageManager.getPackageInfo(packageName, 0)
            name = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
        if (name == null) {
            return ""
        }
        return name
    }

    @Suppress("DEPRECATION")
    private fun getVersionCodeByOtherAPP(context: Context, packageName: String): Int {
        return try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(packageName, 0)
            // From Android P, longVersionCode is used and truncated to Int, which keeps its low 32
            // bits, e.g. 0x100000005 gives 5; older versions use versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi.longVersionCode.toInt()
            } else {
                pi.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // 0 means not installed, and downLoadApk then ignores the code comparison.
            0
        }
    }

    fun isApplicationAvailable(context: Context, appPackageName: String): Boolean {
        val packageManager = context.packageManager
        try {
            // 能取到包信息即说明该应用已安装
            packageManager.getPackageInfo(appPackageName, 0)
            // Getting package info without an exception counts as installed.
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }
}
