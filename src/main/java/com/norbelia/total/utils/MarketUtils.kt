/*
 * Drives a button that stands for another app described by AdminParams. The button text depends on
 * three checks: whether the app is installed, whether its version name matches the expected one,
 * and whether the download file already exists in the cache. On click, the button either launches
 * the app or starts a download through XUpdateServiceImpl, and the button is refreshed through
 * setStatus once the download finishes. The cached file is looked up at the path from
 * getDownFilePath, which is built from the last segment of down_app_url. Installation goes through
 * _XUpdate.startInstallApk. A receiver for package add, replace and remove broadcasts can also be
 * registered.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import com.norbelia.total.R
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.channel.XUpdateServiceImpl
import com.norbelia.total.plat.plat11.TargetElevenFile
import com.norbelia.total.view.round.RoundTextView
import com.norbelia.total.xupdate._XUpdate
import com.norbelia.total.xxpermission.XXPermissionDescription
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.kongzue.dialogx.dialogs.MessageDialog
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import unnamed.ToastUtils

object MarketUtils {


    private fun downByXUpdate(
        context: Activity,
        downUrl: String,
        roundTextView: RoundTextView,
        item: AdminParams
    ) {
    }

    //更新状态
    private fun updateStatusAfterPermission(
        context: Context,
        packageName: String,
        versionName: String,
        roundTextView: RoundTextView,
        item: AdminParams,
        permissions: List<*>,
        deniedPermissions: List<*>
    ) {
       // Runs as the permission callback. If any permission is denied, only a toast is shown and
       // the button text is left as it was; the granted list is not read.
       if (deniedPermissions.isEmpty()) {
           if (isApplicationAvailable(context, packageName)) {
               // Same four-way choice as setStatus. Installed with an equal version name shows
               // open, installed with another version shows update, not installed but the file is
               // cached shows install, and otherwise it shows download.
               if (versionName == getVersionNameByOtherAPP(context, packageName)) {
                   roundTextView.setText(R.string.open)
               } else {
                   roundTextView.setText(R.string.update)
               }
           } else {
               // 判断应用下载好了没有
               val downFilePath = getDownFilePath(context, item.down_app_url)
               val downFile = File(downFilePath)
               if (downFile.exists()) {
                   roundTextView.setText(R.string.install)
               } else {
                   roundTextView.setText(R.string.download)
               }
           }
       } else {
           ToastUtils.show(context.getString(R.string.ag_permission_get_installed_apps))
       }
    }

    fun setStatus(
        roundTextView: RoundTextView,
        context: Context,
        item: AdminParams,
        checkPermission: Boolean = false
    ) {
        val packageName = item.package_name
        val versionName = item.version_name
        if (checkPermission) {
            // With checkPermission, the text is set later inside the request callback. The
            // function returns right after starting the request, so the text has not changed yet
            // when it returns.
            XXPermissions.with(context)
                .permission(PermissionLists.getGetInstalledAppsPermission())
                .description(
                    XXPermissionDescription(
                        context.getString(R.string.permission_get_installed_apps_title)!!,
                        context.getString(R.string.permission_get_installed_apps_desc)!!
                    )
                )
                .request { permissions, deniedPermissions ->
                    updateStatusAfterPermission(
                        context,
                        packageName,
                        versionName,
                        roundTextView,
                        item,
                        permissions,
                        deniedPermissions
                    )
                }
            return
        }
        // Without the permission check, the status is set at once. Versions are compared by exact
        // string equality, so "1.0" against "1.0.0" shows update.
        if (isApplicationAvailable(context, packageName)) {
            if (versionName == getVersionNameByOtherAPP(context, packageName)) {
                roundTextView.setText(R.string.open)
            } else {
                roundTextView.setText(R.string.update)
            }
        } else {
            // 判断应用下载好了没有
            val downFilePath = getDownFilePath(context, item.down_app_url)
            val downFile = File(downFilePath)
            if (downFile.exists()) {
                roundTextView.setText(R.string.install)
            } else {
                roundTextView.setText(R.string.download)
            }
        }

    }


    fun setStatusBySimple(
        roundTextView: RoundTextView,
        context: Context,
        item: AdminParams
    ) {
        val packageName = item.package_name
        val versionName = item.version_name
        // This variant shows the button, as open, only when the app is installed at exactly the
        // expected version. It never offers update, install or download.
        if (isApplicationAvailable(context, packageName)) {
            if (versionName == getVersionNameByOtherAPP(context, packageName)) {
                roundTextView.visibility = View.VISIBLE
                roundTextView.setText(R.string.open)
            } else {
                roundTextView.visibility = View.GONE
            }
        } else {
            roundTextView.visibility = View.GONE
        }
    }


    //点击下载按钮
    private fun clickDownBtn(
        item: AdminParams,
        context: Activity,
        roundTextView: RoundTextView
    ) {

        // An empty or null URL shows the not-yet-published toast instead of starting a download.
        val downUrl = if (!TextUtils.isEmpty(item.down_app_url)) item.down_app_url else ""
        if (TextUtils.isEmpty(downUrl)) {
            ToastUtils.show(context.getString(R.string.app_wait_publish))
        } else {
            XUpdateServiceImpl.downApp(context, downUrl, item.apk_file_size) {
                // When the download callback runs, setStatus recomputes the text without a
                // permission request, so a newly cached file turns the button into install.
                setStatus(roundTextView, context, item)
            }
        }
    }

    /**
     * 点击事件
     */
    fun setOnClick(context: Activity, item: AdminParams, roundTextView: RoundTextView) {
        // 判断包名是否存在
        val packageName = item.package_name
        val versionName = item.version_name
        // Only an installed app with a matching version is opened. Both a version mismatch and a
        // missing install go through clickDownBtn, so update and first install share the same
        // download path.
        if (isApplicationAvailable(context, packageName)) {
            //判断版本号是否一致
            if (versionName == getVersionNameByOtherAPP(context, packageName)) {
                // 打开应用
                PackageUtils.openPackage(context, packageName)
            } else {
                //没有
                clickDownBtn(item, context, roundTextView)
            }
        } else {
            // 没有
            clickDownBtn(item, context, roundTextView)
        }
    }

    /**
     * 判断应用是否安装
     *
     * @param context       context 对象
     * @param appPackageName 包名
     * @return true 已安装，false 未安装
     */
    fun isApplicationAvailable(context: Context, appPackageName: String): Boolean {
        return try {
            // getPackageInfo throws when no such package is found. Any exception counts as not
            // installed.
            context.packageManager.getPackageInfo(appPackageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 获取第三方APP版本号
     *
     * @param context     context 对象
     * @param packageName 包名
     * @return 第三方APP版本号
     */
    fun getVersionNameByOtherAPP(context: Context, packageName: String): String {
        val packageManager = context.packageManager
        return try {
            val packInfo = packageManager.getPackageInfo(packageName, 0)
            // A null versionName becomes the text "null" through the template, and that never
            // equals an expected version.
            val versionName = packInfo.versionName
            "$versionName"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }


    /**
     * 注册安装广播
     */
    fun registerInstallAppBroadcastReceiver(
        receiver: BroadcastReceiver,
        context: Context
    ) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED")
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED")
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED")
        // The package scheme is required because these broadcasts carry a package: data Uri, and a
        // filter without the scheme would not match them.
        intentFilter.addDataScheme("package")
        // RECEIVER_EXPORTED lets these system broadcasts reach a receiver registered at runtime.
        context.registerReceiver(
            receiver, intentFilter,
            Context.RECEIVER_EXPORTED
        )
    }

    fun installApkOnActivityResult(
        context: Activity,
        downloadApk: File,
        requestCodeSdk: Int,
        installActivityRequestCode: Int = 10086
    ){
        // Only a result whose code equals installActivityRequestCode, which defaults to 10086,
        // starts installation. Every other activity result is ignored.
        if (requestCodeSdk != installActivityRequestCode) {
            return
        }
        installApk(context, downloadApk)
    }

    fun installApk(context: Context, downloadApk: File) {
        installApkByPermission(context, downloadApk)
    }

    private fun installApkByPermission(context: Context, downloadApk: File) {
        _XUpdate.startInstallApk(context, downloadApk)
    }

    fun downAppAndInstall(
        name: String,
        size: Long,
        activity: Activity,
        downAppUrl: String
    ) {
        // The byte size is divided by 1024.0, so 1536 becomes 1.5 and is shown as "1.50". If
        // formatting throws, the dialog shows "0".
        val kbNum = size / 1024.0

        // 转成kb 保留两位小数
        var sizeNum = "0"
        try {
            sizeNum = format1(kbNum)
        } catch (_: Exception) {
        }
        // The OK button passes the URL and the raw byte size on to downAppFromDialog.
        MessageDialog.show(
            activity.getString(R.string.down_install_app),
            activity.getString(R.string.down_app_desc, name, sizeNum),
            activity.getString(android.R.string.ok)
        ).setOkButton { baseDialog, v ->
            downAppFromDialog(activity, downAppUrl, size, baseDialog, v)
        }
    }

    fun downAppFromDialog(
        activity: Activity,
        downAppUrl: String,
        apk_file_size: Long,
        msgDialog: MessageDialog,
        v: View
    ): Boolean {
        // The download starts with an empty completion callback, so unlike clickDownBtn, nothing
        // on screen is refreshed when it ends.
        XUpdateServiceImpl.downApp(activity, downAppUrl, apk_file_size) {

        }
        // The false value is what the dialog's OK listener receives.
        return false
    }

    fun format1(value: Double): String {
        // BigDecimal(Double) keeps the exact binary value before HALF_UP rounding to two places.
        // For example, 2.0 gives "2.00" and 0.125 gives "0.13".
        return BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toString()
    }

    fun getDownFilePath(context: Context, downAppUrl: String): String {
        // The file name is the text after the last "/", so "files/app.apk" gives "app.apk" inside
        // the cache directory. A URL with no "/" is used whole.
        return File(
            TargetElevenFile.getCachePath(context),
            "${downAppUrl.substringAfterLast("/")}"
        ).absolutePath
    }


}
