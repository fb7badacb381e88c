package com.norbelia.total.net

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.utils.AGFileUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.PackageMappingUtils
import com.norbelia.total.utils.SafeGson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The start-up requests that refresh the cached admin params, package mapping and profile, and
 * the crash log store: a crash is written to the crash folder at once and sent on a later start.
 */
object JustOneNet {
    private const val TAG = "JustOneNet"
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Refreshes admin params, the package mapping and (when logged in) the profile. */
    fun initAll() {
        initPackageMapping()
        scope.launch {
            runCatching { BaseApi.getAGApi().netWorkParams().let { if (it.isSuccess) AnGuoParams.setParams(it.data) } }
                .onFailure { LL.w(TAG, "admin params: $it") }
        }
        initUserInfo()
    }

    fun initPackageMapping() {
        scope.launch {
            runCatching {
                BaseApi.getAGApi().packageMappings().let { if (it.isSuccess) PackageMappingUtils.setMapping(it.data) }
            }.onFailure { LL.w(TAG, "package mapping: $it") }
        }
    }

    /** Reloads the profile of the logged-in user, then runs [callback] on the main thread. */
    fun initUserInfo(callback: () -> Unit = {}) {
        scope.launch {
            if (AGV2UserUtils.isLogin()) {
                runCatching {
                    BaseApi.v2UserAPi.userInfo().let { if (it.isSuccess) AGV2UserUtils.saveLoginParams(it.data) }
                }.onFailure { LL.w(TAG, "user info: $it") }
            }
            withContext(Dispatchers.Main) { callback() }
        }
    }

    /** Called from the crash handler: the record is written synchronously, the process is dying. */
    fun saveCrashLogLocally(context: Context, params: Map<String, Any>) {
        val dir = File(AGFileUtils.getCrashDir(context)).apply { mkdirs() }
        File(dir, "crash_${System.currentTimeMillis()}.json").writeText(SafeGson.gson.toJson(params))
    }

    /** Sends each stored crash record to the log endpoint; a record is deleted once accepted. */
    fun flushOfflineCrashLogs(context: Context) {
        val files = File(AGFileUtils.getCrashDir(context)).listFiles { f -> f.name.endsWith(".json") } ?: return
        if (files.isEmpty()) return
        scope.launch {
            val type = object : TypeToken<HashMap<String, Any>>() {}.type
            for (file in files.sortedBy { it.name }) {
                runCatching {
                    val params: HashMap<String, Any> = SafeGson.gson.fromJson(file.readText(), type)
                    if (BaseApi.getLogApi().log(params).isSuccess) file.delete()
                }.onFailure { LL.w(TAG, "crash log ${file.name}: $it") }
            }
        }
    }
}
