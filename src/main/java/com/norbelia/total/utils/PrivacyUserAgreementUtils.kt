/*
 * Opens the privacy policy, third-party SDK list or user agreement as a full-screen web page
 * through AGWebPageUtils. The address depends on the device's primary locale language, and privacy
 * pages add a package name, preferring the "main_package_name" channel parameter over the app's
 * own.
 */
package com.norbelia.total.utils

import android.content.Context

/**
 * Description 用户协议工具类
 */
object PrivacyUserAgreementUtils {

    private const val TAG = "PrivacyUserAgreementUti"


    /**
     * 打开隐私政策
     * @param path 路径，隐私政策：app-privacy，第三方 SDK 列表：sdk
     */
    fun openPrivacyPolicy(context: Context, path: String = "app-privacy") {
        val channelParamsUtilsInst = AGChannelParamsUtils
        var packageName = channelParamsUtilsInst.getParams("main_package_name").orEmpty()
        if (packageName.isEmpty()) {
            packageName = context.packageName
        }

        // 根据语言设置，判断状态
        var actualUrl =
            "https://help.example" + if (context.resources.configuration.locales[0].language == "zh") "" else "/en"
        // Only language "zh" uses the root path; any other language gets "/en". For example, an
        // English device opening "sdk" ends in "/en/docs/sdk/<package>".
        actualUrl += "/docs/$path/$packageName"
        AGWebPageUtils.openFullH5Activity(context, url = actualUrl)
    }

    fun openThirdPartySdkList(context: Context) {
        openPrivacyPolicy(context, "sdk")
    }

    fun openUserAgreement(context: Context) {
        // 根据语言设置，判断状态
        val actualUrl =
            "https://help.example" + (if (context.resources.configuration.locales[0].language == "zh") "" else "/en") + "/docs/app/other/user_agreement"
        AGWebPageUtils.openFullH5Activity(context, actualUrl)
    }

}
