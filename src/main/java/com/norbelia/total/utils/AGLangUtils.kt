/*
 * Resolves, applies and persists the app's UI language, storing the chosen AGUILang in MMKV under
 * "ag_language", where a langIsoCode of "default" means follow the system locale.
 * getEffectiveLocale turns the stored choice into a Locale, which getLanguageTag and
 * getAcceptLanguage format for requests. init runs at startup: it records the system language
 * once, applies the stored or default choice through Lingver and the resources configuration, and
 * writes a follow-system entry when nothing valid is stored. setLanguage uses the Lingver instance
 * that init creates, so init must run first.
 */
package com.norbelia.total.utils

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.norbelia.total.bean.AGUILang
import com.tencent.mmkv.MMKV
import java.util.Locale
import com.yariksoffice.lingver.Lingver

object AGLangUtils {

    /**
     * 获取 app 有效语言
     */
    fun getEffectiveLocale(): Locale {
        // A failed read counts as no stored choice, so the system default locale is used.
        val lang = try {
            MMKVUtils.get("ag_language", com.norbelia.total.bean.AGUILang::class.java)
        } catch (e: Throwable) {
            null
        }
        // Both a "default" entry and an entry without a locale fall through to
        // Locale.getDefault().
        if (lang != null && lang.langIsoCode != "default") {
            if (lang.locale != null) {
                return lang.locale!!
            }
        }
        return Locale.getDefault()
    }

    /**
     * 获取 languageTag，例如 "zh-CN", "en-US", "ar"
     */
    fun getLanguageTag(locale: Locale = getEffectiveLocale()): String {
        return try {
            val tag = locale.toLanguageTag()
            // toLanguageTag gives "und" when the language is empty, so the tag is rebuilt from
            // language and country, and "zh-CN" is used when the language is blank too.
            if (tag.isNullOrBlank() || tag == "und") {
                val lang = locale.language
                val country = locale.country
                if (!lang.isNullOrBlank() && !country.isNullOrBlank()) {
                    "$lang-$country"
                } else if (!lang.isNullOrBlank()) {
                    lang
                } else {
                    "zh-CN"
                }
            } else {
                tag
            }
        } catch (e: Throwable) {
            // If toLanguageTag throws, the same language, country and "zh-CN" fallback applies.
            val lang = locale.language
            val country = locale.country
            if (!lang.isNullOrBlank() && !country.isNullOrBlank()) {
                "$lang-$country"
            } else if (!lang.isNullOrBlank()) {
                lang
            } else {
                "zh-CN"
            }
        }
    }

    /**
     * 获取 Accept-Language 头部值，例如 "zh-CN,zh;q=0.9,en;q=0.8"
     */
    fun getAcceptLanguage(locale: Locale = getEffectiveLocale()): String {
        // For zh_CN the tag is "zh-CN" and lang is "zh", giving "zh-CN,zh;q=0.9,en;q=0.8". For
        // plain "en" the result is "en,en-US;q=0.9".
        val tag = getLanguageTag(locale)
        val lang = locale.language.lowercase(Locale.ROOT)
        val parts = ArrayList<String>()

        // 首选：languageTag
        parts.add(tag)

        // 如果 languageTag 与 language 不相同，增加 language 作为第二选项
        if (lang.isNotBlank() && !tag.equals(lang, ignoreCase = true)) {
            parts.add("$lang;q=0.9")
        }

        // 最后兜底 "en"，如果已经不是 en 的场景保证有一个 en 兜底
        if (lang != "en") {
            // When lang is "en" and the tag is regional, such as "en-GB", no en fallback is added,
            // giving "en-GB,en;q=0.9".
            parts.add("en;q=0.8")
        } else if (tag.equals("en", ignoreCase = true)) {
            // 如果首选本身就是 en，补一个 en-US
            parts.add("en-US;q=0.9")
        }

        return parts.joinToString(",")
    }

    fun getSupportedLanguages(context: Context): List<AGUILang> {
        // A fresh list is built on each call, so select flags come only from the stored choice.
        val list = mutableListOf(
            AGUILang("en", "English", Locale.ENGLISH),
            AGUILang("zh-CN", "中文(简体)", Locale.forLanguageTag("zh-CN")),
            AGUILang("zh-TW", "中文(繁體)", Locale.forLanguageTag("zh-TW")),
            AGUILang("es", "Español", Locale.forLanguageTag("es")),
            AGUILang("ar", "العربية", Locale.forLanguageTag("ar")),
            AGUILang("hi", "हिन्दी", Locale.forLanguageTag("hi")),
            AGUILang("pt-BR", "Português (Brasil)", Locale.forLanguageTag("pt-BR")),
            AGUILang("pt-PT", "Português (Portugal)", Locale.forLanguageTag("pt-PT")),
            AGUILang("fr", "Français", Locale.FRENCH),
            AGUILang("ru", "Русский", Locale.forLanguageTag("ru")),
            AGUILang("ja", "日本語", Locale.JAPANESE),
            AGUILang("ko", "한국어", Locale.KOREAN),
            AGUILang("de", "Deutsch", Locale.GERMAN),
        )
        val localInfo = MMKVUtils.get("ag_language", AGUILang::class.java)
        list.forEach {
            it.select = false
        }
        if (localInfo != null && localInfo.langIsoCode != "default") {
            // Entries match on langIsoCode only, and a follow-system choice leaves every entry
            // unselected.
            list.firstOrNull { it.langIsoCode == localInfo.langIsoCode }?.let {
                it.select = true
            }
        }
        return list
    }

    fun init(context: Application) {
        val lang = MMKVUtils.get("ag_language", AGUILang::class.java)
        val kv = MMKV.defaultMMKV()

        // An empty string means nothing was stored yet, so the system language and country are
        // saved only on the first run.
        val defaultLanguage = kv.getString("default_language", "")
        if (defaultLanguage != null && defaultLanguage.isEmpty()) {
            kv.encode("default_language", Locale.getDefault().language)
            kv.encode("default_country", Locale.getDefault().country)
        }

        if (lang != null) {
            // A stored entry is usable only if it is "default" or carries a locale. Anything else
            // falls through and is replaced with a follow-system entry.
            if (lang.langIsoCode == "default" || lang.locale != null) {
                // 如果语言为 default，则跟随系统语言
                if (lang.langIsoCode == "default") {
                    val system = Locale.getDefault()
                    Lingver.init(context, Locale(system.language, system.country))
                    Lingver.getInstance().setFollowSystemLocale(context)
                    setLocale(context, system)
                } else {
                    val locale = lang.locale ?: Locale.getDefault()
                    // Only language and country are kept, so any script or variant of the stored
                    // locale is dropped.
                    val newLocale = Locale(locale.language ?: "", locale.country ?: "")
                    Lingver.init(context, newLocale)
                    setLocale(context, newLocale)
                }
                return
            }
        }
        // 缺失或无效，设置为 default（跟随系统）
        val system = Locale.getDefault()
        // Persisting the follow-system entry makes the next init take the "default" branch.
        MMKVUtils.put("ag_language", AGUILang("default", "Follow System Language", system, true))
        Lingver.init(context, system)
        Lingver.getInstance().setFollowSystemLocale(context)
        setLocale(context, system)
    }

    fun setLanguage(context: Context, lang: AGUILang) {
        val w = Lingver.getInstance()
        // Lingver is updated first, then the current context's resources, and the choice is
        // persisted last.
        w.setLocale(
            context,
            lang.locale.language,
            lang.locale.country,
        )
        setLocale(context, lang.locale)
        MMKVUtils.put("ag_language", lang)
    }

    // 关键：应用指定 Locale 到 Context
    fun setLocale(context: Context, locale: Locale) {
        // The context's own configuration object is changed in place and then pushed back,
        // together with the display metrics.
        val config: Configuration = context.resources.configuration
        config.setLocale(locale)
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }
}
