/*
 * Listens for the system locale-change broadcast and, only when the saved language choice is the
 * follow-system marker, re-applies the current default locale through Lingver and AGLangUtils. It
 * then posts a LanguageChanged event on EventBus so subscribers can refresh. Callers create and
 * register an instance with register and must later pass that same instance to unregister.
 */
package com.norbelia.total.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.norbelia.total.bean.AGUILang
import com.norbelia.total.bean.EventbusParam
import com.norbelia.total.utils.MMKVUtils
import java.util.Locale
import com.norbelia.total.utils.AGLangUtils
import com.yariksoffice.lingver.Lingver
import org.greenrobot.eventbus.EventBus

/**
 * AGUI 全局广播接收器 - 语言变化
 *
 * 用法：
 * ```
 * // 注册
 * val receiver = LanguageChangeReceiver.register(this)
 *
 * // 反注册
 * LanguageChangeReceiver.unregister(this, receiver)
 * ```
 */
class LanguageChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_LOCALE_CHANGED -> {
                // The saved choice may be missing; a null result fails the check below, so nothing
                // is synced when no language was ever stored.
                val agLang = MMKVUtils.get("ag_language", AGUILang::class.java)
                // 仅在跟随系统语言时同步系统语言变化
                if (agLang?.langIsoCode == "default") {
                    val locale = Locale.getDefault()
                    // Both locale setters run before the event is posted, so subscribers react
                    // only after the language has been applied.
                    Lingver.getInstance().setLocale(context, locale.language, locale.country)
                    AGLangUtils.setLocale(context, locale)
                    EventBus.getDefault().post(EventbusParam.LanguageChanged())
                }
            }
        }
    }

    companion object {
        /**
         * Registers dynamically for ACTION_LOCALE_CHANGED only; keep the returned instance,
         * because unregister needs it.
         */
        fun register(context: Context): LanguageChangeReceiver {
            val intentFilter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
            val receiver = LanguageChangeReceiver()
            context.registerReceiver(receiver, intentFilter)
            return receiver
        }

        fun unregister(context: Context, receiver: LanguageChangeReceiver) {
            // Android throws IllegalArgumentException if this receiver is not currently registered
            // on the context, so call it once per register.
            context.unregisterReceiver(receiver)
        }
    }
}
