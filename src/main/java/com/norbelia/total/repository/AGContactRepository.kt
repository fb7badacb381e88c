/*
 * Keeps an MMKV cache of QQ and WeChat contact info, either per package name or in one global
 * entry used as a fallback, and fetches fresh data from AGContactApi. Values are normalized both
 * when written and when read.
 */
package com.norbelia.total.repository

import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.QQWechat
import com.norbelia.total.interfacee.net.AGContactApi
import com.norbelia.total.utils.MMKVUtils
import javax.inject.Inject

class AGContactRepository @Inject constructor(
    private val myAPi: AGContactApi
) {
    companion object {
        private const val KEY_CONTACT_CACHE_PREFIX = "ag_contact_qq_wechat_cache_"
        private const val KEY_CONTACT_CACHE_GLOBAL = "ag_contact_qq_wechat_cache"
    }

    fun getCachedContact(packageName: String = ""): QQWechat? {
        // With a package name, the package's own entry wins and the global one is the fallback;
        // for example, "pkgA" reads the prefix plus "pkgA" first.
        val cached = if (packageName.isNotEmpty()) {
            MMKVUtils.get(KEY_CONTACT_CACHE_PREFIX + packageName, QQWechat::class.java)
                ?: MMKVUtils.get(KEY_CONTACT_CACHE_GLOBAL, QQWechat::class.java)
        } else {
            MMKVUtils.get(KEY_CONTACT_CACHE_GLOBAL, QQWechat::class.java)
        }

        return cached?.normalized()
    }

    fun saveContactToCache(packageName: String = "", contact: QQWechat) {
        val normalized = contact.normalized()
        // An empty package name writes only the global entry; otherwise both are written, so the
        // global copy always holds the latest save.
        if (packageName.isNotEmpty()) {
            MMKVUtils.put(KEY_CONTACT_CACHE_PREFIX + packageName, normalized)
        }
        MMKVUtils.put(KEY_CONTACT_CACHE_GLOBAL, normalized)
    }

    suspend fun getQQAndWechat(packageName: String = ""): NetDataResponse<QQWechat> {
        // packageName is not passed to the API, so the request is the same for every package.
        return myAPi.getQQAndWechat()
    }
}
