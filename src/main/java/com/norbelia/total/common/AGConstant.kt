/*
 * Holds app-wide constants and builds request headers, the User-Agent and the help URL from the
 * shared application context, the package mapping and the language settings. addHeaders is rebuilt
 * on every read, so changes to the token, language or consent show up in the next request.
 * getUserAgent feeds the User-Agent header and returns an empty string until privacy consent is
 * given.
 */
package com.norbelia.total.common

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.norbelia.total.AGBase
import com.norbelia.total.AnGuo
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.utils.AGLangUtils
import com.norbelia.total.utils.AppUtils
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.utils.PackageMappingUtils
import unnamed.StringUtils
import com.norbelia.total.utils.UmUtils

import java.net.URLEncoder

object AGConstant {



    const val BUCKET_AG_QN_PRIVATE = "your-private-bucket"
    const val EXPRESS_AD_ASPECT = 0.5f


    const val DOC_HOST = "https://docs.example"

    const val VIP_SCAN_API = "v2/vip/createQRVipOrderV2"



    val languageTag: String
        get() = AGLangUtils.getLanguageTag()

    val acceptLanguage: String
        get() = AGLangUtils.getAcceptLanguage()



    /**
     * Several keys are written in two spellings, e.g. App-Key and app_key. LinkedHashMap keeps
     * insertion order. Device-Unique-Id and Authorization are added only when their values are
     * non-empty.
     */
    val addHeaders: Map<String, String>
        get() {
            val context = AGBase.mContext;
            val headers: MutableMap<String, String> = LinkedHashMap();
            headers["User-Agent"] = getUserAgent()
            headers["Package-Name"] = context.getPackageName()
            headers["package_name"] = context.getPackageName()

            val uniqueDeviceId = DeviceUtils.getUniqueDeviceId(context)
            if (!StringUtils.isEmpty(uniqueDeviceId)) {
                headers["Device-Unique-Id"] = uniqueDeviceId
            }

            val appKey = PackageMappingUtils.appKey
            val platform = PackageMappingUtils.getPlatform()
            headers["App-Key"] = appKey
            headers["app_key"] = appKey
            headers["platform"] = platform
            headers["Platform"] = platform

            // One effective locale feeds both language headers, so the two always describe the
            // same locale.
            val effectiveLang = AGLangUtils.getEffectiveLocale()
            headers["x-language-tag"] = AGLangUtils.getLanguageTag(effectiveLang)
            headers["Accept-Language"] = AGLangUtils.getAcceptLanguage(effectiveLang)

            val versionName = AppUtils.getVersionName(context)
            headers["x-version-name"] = versionName
            headers["x-version-code"] = AppUtils.getVersionCode(context).toString()
            headers["Version"] = versionName

            // 有 token 时通过 Authorization 头携带
            val localToken = TokenManager.getToken()
            if (!TextUtils.isEmpty(localToken)) {
                headers["Authorization"] = localToken
            }

            return headers;
        }

    // 获取user-Agent
    fun getUserAgent(): String {
        val context = AGBase.mContext;
        // Before consent, no system property or device value is read and the result is empty.
        if (!AnGuo.isAgreePrivacyPolicy()) {
            return "";
        }
        val oldUa = System.getProperty("http.agent");
        var defaultAgent = oldUa;
        // When the system agent is null or empty, a string like (Android <release>;<model>) is
        // built instead.
        if (defaultAgent == null || defaultAgent.length == 0) {
            defaultAgent = "(Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ")";
        }
        val agent = StringBuffer();
        // 可见 ASCII 字符原样保留，其余字符做 URL 编码
        for (i in 0 until defaultAgent.length) {
            val c = defaultAgent[i];
            // Codes 0x20 to 0x7E pass through unchanged. Any other character, such as a tab or a
            // non-ASCII letter, is URL-encoded one character at a time.
            if (c.code > 0x1f && c.code < 0x7f) {
                agent.append(c);
            } else {
                agent.append(URLEncoder.encode(c.toString()));
            }
        }
        // Version and channel suffixes are always appended, and a build-type marker is added in
        // debug builds.
        agent.append(" AppVer/" + DeviceUtils.getVersionName(context));
        agent.append(" Channel/" + UmUtils.getUmChannel());
        if (AGBase.mDebug) {
            agent.append(" BuildType/debug");
        }


        return agent.toString();
    }

    const val SUPER_PHONE = "13000000000";


    /**
     * With a non-empty app key the URL carries the key, package name and platform, e.g.
     * DOC_HOST/docs/app/help/abc?package_name=com.x&platform=android. Otherwise the package name
     * becomes the path segment.
     */
    fun getHelpUrl(context: Context): String {
        val appKey = PackageMappingUtils.appKey
        val platform = PackageMappingUtils.getPlatform()
        if (!StringUtils.isEmpty(appKey)) {
            return "$DOC_HOST/docs/app/help/$appKey?package_name=${context.packageName}&platform=$platform";
        }
        return "$DOC_HOST/docs/app/help/${context.packageName}";
    }
}
