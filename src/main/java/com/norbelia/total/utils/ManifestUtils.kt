/*
 * Reads values from this app's own manifest through PackageManager: a meta-data entry by key, and
 * the package name. A NameNotFoundException is printed and turned into an empty string.
 */
package com.norbelia.total.utils

import android.content.Context
import android.content.pm.PackageManager

object ManifestUtils {

    /**
     * 获取xml元数据
     */
    fun getMetadata(context: Context, key: String): String {
        return try {
            // 获取应用程序信息，包括元数据
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val metaData = appInfo.metaData
            // A missing key or an empty bundle also gives "". A present value is turned into text
            // by the template, so a number 5 comes back as "5".
            if (metaData != null && metaData.size() > 0 && metaData.containsKey(key)) {
                "${metaData[key]}"
            } else {
                ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }


    /**
     * 获取 包名称
     * 从Manifest中获取
     * @param context
     * @return
     */
    fun getPackageName(context: Context): String {
        val packManager = context.packageManager
        return try {
            // Flag 0 asks only for the basic package info that holds packageName.
            val packInfo = packManager.getPackageInfo(context.packageName, 0)
            "${packInfo.packageName}"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }

    }
}
