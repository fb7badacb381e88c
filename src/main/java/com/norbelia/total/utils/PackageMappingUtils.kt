/*
 * Works out this app's app key and platform from four sources in a fixed order: fields in memory,
 * MMKV keys, the stored AppPackageMapping, and finally the package name. initLocalConfig seeds
 * these sources from the bundled assets file through setExplicitPlatform, setExplicitAppKey and
 * setMapping. The getters then fill the @Volatile fields lazily, and the first value found is
 * kept. The setters and clearPackageMapping change the memory fields and MMKV together. MMKV
 * failures are swallowed everywhere, so a lookup falls through to the next source instead of
 * throwing.
 */
package com.norbelia.total.utils

import android.content.Context
import com.norbelia.total.AGBase
import com.norbelia.total.bean.AppPackageMapping
import org.json.JSONObject

/**
 * Package ↔ AppKey 映射工具（MMKV 持久化）
 */
object PackageMappingUtils {

    /**
     * MMKV key under which setMapping stores the whole AppPackageMapping object and the mapping
     * getter reads it back.
     */
    const val PACKAGE_MAPPING = "PACKAGE_MAPPING"
    /** 内置 AppKey 的独立存储键（不受远程映射的 app_key 为空影响） */
    const val EXPLICIT_APP_KEY = "ag_explicit_app_key"
    /** 内置 Platform 的独立存储键 */
    const val EXPLICIT_PLATFORM = "ag_explicit_platform"

    // 内存缓存，初始为空，getAppKey() 调用时从 MMKV 或远程映射填充
    @Volatile private var mExplicitAppKey: String = ""

    // 平台标识：初始为空，getPlatform() 调用时从 MMKV 或远程映射填充
    @Volatile private var mExplicitPlatform: String = ""

    // 内存缓存：remote/local mapping
    @Volatile private var mLocalBundledMapping: AppPackageMapping? = null

    // 标记应用内是否有本地打包的 ag_config
    @Volatile private var mHasLocalConfig: Boolean = false

    /**
     * 根据包名推测 app_key（远程映射不可用时的兜底方案）
     * 规则：去掉 com.norbelia. / com.anguo. 前缀，去掉平台/变体后缀
     */
    @JvmStatic
    fun deriveAppKeyFromPackageName(packageName: String?): String {
        // Null, empty or whitespace-only input gives "", which the appKey getter treats as no
        // result and does not cache.
        if (packageName.isNullOrBlank()) return ""
        var key = packageName.trim()

        // 1. 特殊映射优先级高
        when (key) {
            "com.anguo.system.batterysaver", "com.norbelia.batterysaver.huawei" -> return "system.batterysaver"
            "com.norbelia.radom" -> return "random"
            "com.system.android.weather" -> return "weather"
            "com.anguo.easytouch" -> return "easytouch"
            "com.zennelor.videowallpaper" -> return "videowallpaper"
        }

        // 2. 去掉标准前缀
        val prefixes = arrayOf("com.norbelia.", "com.anguo.")
        // Only the first matching prefix is removed, e.g. "com.anguo.notes" becomes "notes"; names
        // without a listed prefix keep their full text.
        for (prefix in prefixes) {
            if (key.startsWith(prefix)) {
                key = key.substring(prefix.length)
                break
            }
        }

        // 3. 去掉平台/变体/环境后缀
        val suffixes = arrayOf(
            ".huawei", ".hm", ".honor", ".vivo", ".oppo",
            ".xiaomi", ".tencent", ".baidu", ".meizu",
            ".samsung", ".lenovo", ".nubia", ".coolpad",
            ".ios", ".agtest", ".test"
        )
        // At most one suffix is stripped, tried in array order, so
        // "com.norbelia.notes.test.huawei" loses ".huawei" and keeps "notes.test". The length
        // check leaves a key that equals a suffix, such as ".test", unchanged rather than empty.
        for (suffix in suffixes) {
            if (key.endsWith(suffix) && key.length > suffix.length) {
                key = key.substring(0, key.length - suffix.length)
                break
            }
        }

        // 4. 常见的拼写错误修正兜底
        if (key == "radom") return "random"
        // This covers vendor variants, e.g. "com.norbelia.batterysaver.xiaomi" becomes
        // "system.batterysaver".
        if (key == "batterysaver") return "system.batterysaver"

        // E.g. "org.sample.app.vivo" has no known prefix and returns "org.sample.app".
        return key
    }

    /**
     * 获取当前平台标识，默认 android
     * 优先级：内置字段 > MMKV 缓存 > 远程映射 > 默认值
     */
    @JvmStatic
    fun getPlatform(): String {
        // A cached value wins until setExplicitPlatform, setMapping or clearPackageMapping
        // replaces it, so later MMKV or mapping changes made elsewhere are not seen here.
        if (mExplicitPlatform.isNotEmpty()) return mExplicitPlatform

        // 内置未读取时，先从 MMKV 补一次
        try {
            val cached = MMKVUtils.get(EXPLICIT_PLATFORM, String::class.java)
            if (!cached.isNullOrEmpty()) {
                mExplicitPlatform = cached
                return cached
            }
        } catch (_: Throwable) {}

        // The mapping value is trimmed and lowercased before caching, so " Android " becomes
        // "android"; the final default is returned but never cached.
        val p = mapping?.platform?.trim()?.lowercase().orEmpty()
        if (p.isNotEmpty()) {
            mExplicitPlatform = p
            return p
        }
        return "android"
    }

    /**
     * 判断应用内是否有本地打包的 ag_config（由 initLocalConfig 读取 assets/ag_config.json 填充）
     */
    @JvmStatic
    fun hasLocalBundledConfig(): Boolean = mHasLocalConfig || mExplicitAppKey.isNotEmpty()

    /**
     * 从 assets/ag_config.json 读取内置 ag_config 配置作为兜底
     */
    @JvmStatic
    fun initLocalConfig(context: Context) {
        // A missing asset or malformed JSON is swallowed, and control continues to the fallback
        // below.
        try {
            val json = context.assets.open("ag_config.json").use {
                it.readBytes().toString(Charsets.UTF_8)
            }
            if (json.isNotBlank()) {
                val obj = JSONObject(json)
                val appKey = obj.optString("app_key", "").trim()
                // A missing or blank "platform" becomes "android", so this always passes a
                // nonblank value to setExplicitPlatform.
                val platform = obj.optString("platform", "android").trim().lowercase()
                    .ifEmpty { "android" }

                // 始终记录平台（即使 app_key 为空），供 getPlatform() 使用
                setExplicitPlatform(platform)

                // Only a nonblank app_key marks local config and installs the bundled mapping.
                // Because setExplicitAppKey runs first, setMapping keeps this same key in memory
                // and persists the mapping under PACKAGE_MAPPING.
                if (appKey.isNotEmpty()) {
                    mHasLocalConfig = true
                    // setExplicitAppKey 会同时写入 MMKV（EXPLICIT_APP_KEY）
                    setExplicitAppKey(appKey)
                    val localMapping = AppPackageMapping(
                        app_key = appKey,
                        platform = platform
                    )
                    mLocalBundledMapping = localMapping
                    setMapping(localMapping)
                    // Returning here skips the fallback, which is only for a missing, unreadable
                    // or key-less asset.
                    return
                }
            }
        } catch (_: Throwable) {
        }

        // 兜底：按 appKey 的优先级取值，生成本地 mapping
        val fallbackAppKey = appKey
        // Reading appKey runs its whole priority chain, which may itself load mLocalBundledMapping
        // from MMKV. A mapping is built only if that is still null, and it is kept in memory
        // without being persisted.
        if (fallbackAppKey.isNotEmpty() && mLocalBundledMapping == null) {
            mLocalBundledMapping = AppPackageMapping(
                app_key = fallbackAppKey,
                platform = getPlatform()
            )
        }
    }

    /**
     * 显式设置 app_key
     * 同时写入 MMKV，保证下次冷启动也能读到
     */
    @JvmStatic
    fun setExplicitAppKey(appKey: String) {
        // Blank input is ignored, leaving the previous key in memory and MMKV.
        if (appKey.isNotBlank()) {
            mExplicitAppKey = appKey
            // 持久化到 MMKV
            try {
                MMKVUtils.put(EXPLICIT_APP_KEY, appKey)
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * 显式设置 platform
     * 同时写入 MMKV，保证下次冷启动也能读到
     */
    @JvmStatic
    fun setExplicitPlatform(platform: String) {
        // The value is normalized before the blank check, so "  " is ignored and "HUAWEI" is
        // stored as "huawei".
        val p = platform.trim().lowercase()
        if (p.isNotBlank()) {
            mExplicitPlatform = p
            // 持久化到 MMKV
            try {
                MMKVUtils.put(EXPLICIT_PLATFORM, p)
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * 清除包映射缓存
     */
    fun clearPackageMapping() {
        // Memory is reset first and the three MMKV keys after it. initLocalConfig is not re-run,
        // so later lookups fall back to package-name derivation and the "android" default.
        mExplicitAppKey = ""
        mExplicitPlatform = ""
        mLocalBundledMapping = null
        mHasLocalConfig = false
        try {
            MMKVUtils.put(PACKAGE_MAPPING, null)
            MMKVUtils.put(EXPLICIT_APP_KEY, null)
            MMKVUtils.put(EXPLICIT_PLATFORM, null)
        } catch (_: Throwable) {
        }
    }

    /**
     * 获取当前应用的 AppKey
     * 优先级：内置字段 > MMKV 缓存 > 远程映射 app_key > 包名推测
     */
    fun getAppKey(): String = appKey
    val appKey: String
        @JvmName("appKeyValue") get() {
            // 1. 内置字段优先级最高
            if (mExplicitAppKey.isNotEmpty()) return mExplicitAppKey
            // 2. 内置未读取时，从 MMKV 补一次
            try {
                // A value found in MMKV is copied into memory, so later reads skip MMKV.
                val cached = MMKVUtils.get(EXPLICIT_APP_KEY, String::class.java)
                if (!cached.isNullOrEmpty()) {
                    mExplicitAppKey = cached
                    return cached
                }
            } catch (_: Throwable) {}
            // 3. 远程映射
            val mappingKey = mapping?.app_key.orEmpty()
            // The stored mapping's key is used only when neither memory nor MMKV holds one.
            if (mappingKey.isNotEmpty()) {
                mExplicitAppKey = mappingKey
                return mappingKey
            }
            // 4. 包名推导
            return try {
                // If reading AGBase.mContext fails, the result is "" and nothing is cached, so the
                // next call tries every source again.
                deriveAppKeyFromPackageName(AGBase.mContext.packageName).also {
                    if (it.isNotEmpty()) mExplicitAppKey = it
                }
            } catch (_: Throwable) { "" }
        }

    /**
     * 获取本地 mapping（优先本地优先级最高，再从 MMKV 读）
     */
    val mapping: AppPackageMapping?
        get() {
            // A record read from MMKV is returned even when its app_key is empty. It is only kept
            // in memory when the key is nonempty, so an empty-key record is re-read on every call.
            mLocalBundledMapping?.let { return it }
            return try {
                val m = MMKVUtils.get(PACKAGE_MAPPING, AppPackageMapping::class.java)
                if (m != null && m.app_key.isNotEmpty()) {
                    mLocalBundledMapping = m
                }
                m
            } catch (e: Throwable) {
                null
            }
        }

    /**
     * 保存 mapping，同时同步到内置字段作为内存缓存
     */
    fun setMapping(data: AppPackageMapping) {
        // The mapping is always replaced. Its app_key only fills an empty memory key, so a key
        // already resolved wins, but a nonblank platform always overrides the cached one.
        mLocalBundledMapping = data
        // mapping 的 app_key 同步到内存字段（若内置尚未设置）
        if (data.app_key.isNotEmpty() && mExplicitAppKey.isEmpty()) {
            mExplicitAppKey = data.app_key
        }
        // mapping 的 platform 非空时覆盖内存字段
        val platform = data.platform
        if (!platform.isNullOrBlank()) {
            mExplicitPlatform = platform.trim().lowercase()
        }
        try {
            // Memory is updated before persisting, so a failed MMKV write still leaves the new
            // values active for this process.
            MMKVUtils.put(PACKAGE_MAPPING, data)
        } catch (e: Throwable) {
        }
    }
}
