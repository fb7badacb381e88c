package com.norbelia.total

import com.norbelia.total.net.AGOkHttpUtils
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** Starts stubs/server/server.py once per test JVM and points the app at it the way a debug build does. */
object StandIn {
    private val lines = CopyOnWriteArrayList<String>()
    val url: String by lazy {
        val p = ProcessBuilder("python3", File("stubs/server/server.py").absolutePath, "--port", "0")
            .redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        val out = p.inputStream.bufferedReader()
        val first = generateSequence { out.readLine() }.first { it.startsWith("listening on ") }
        thread(isDaemon = true) { out.forEachLine { lines += it } }
        "http://" + first.removePrefix("listening on ").trim()
    }

    /** The debug-build server setting (MMKV ag_custom_base_url), applied as AnGuo.init applies it. */
    fun connect(to: String = url): String {
        MMKV.defaultMMKV().encode("ag_custom_base_url", to)
        ServerUrlConfig.setOverrideGoBaseUrl(to)
        ServerUrlConfig.setOverrideBaseUrl(to)
        ServerUrlConfig.setOverridePhpBaseUrl(to)
        AGOkHttpUtils.syncDomains()
        return to
    }

    /** The admin console's setting (a JSON object), merged over the admin params the app reads. */
    fun adminParams(json: String) =
        (java.net.URL("$url/api/v2/admin/params").openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(json.toByteArray()) }
            check(responseCode == 200)
        }

    /** What the server has written so far (ORDER, POINTS, VIP, ... lines). */
    fun log(): List<String> = lines.toList()

    /** The last verify code the server "sent" to a phone or e-mail address. */
    fun lastCode(target: String): String =
        lines.last { it.startsWith("CODE") && it.contains(target) }.substringAfterLast(" code=").trim().take(6)
}
