/*
 * Drives a language picker from a list of supported languages that is loaded once and kept in
 * memory, and exposes it through the filteredLanguages LiveData. The chosen language is persisted
 * as an AGUILang under the MMKV key "ag_language", where langIsoCode "default" marks follow-system
 * mode. Each of the three setters does the same steps: apply the locale, update the select flags
 * on the cached entries, post the list, post LanguageChanged on EventBus, and recreate the
 * activity. The select flags are changed in place, so every list already posted sees the changes.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import android.content.res.Resources
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.bean.AGUILang
import com.norbelia.total.bean.EventbusParam
import com.norbelia.total.utils.AGLangUtils
import com.norbelia.total.utils.MMKVUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import com.tencent.mmkv.MMKV
import java.util.Locale
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import com.yariksoffice.lingver.Lingver
import unnamed.ToastUtils

@HiltViewModel
class AGLanguageViewModel @Inject constructor() : BaseNetViewModel() {

    /**
     * Computed once when the view model is built, and the setters mutate these same entry objects.
     */
    private val allLanguages = AGLangUtils.getSupportedLanguages(AGBase.mContext)
    val filteredLanguages = MutableLiveData<List<AGUILang>>(allLanguages)

    /**
     * Matching ignores case and uses substrings on the ISO code, the shown text and the locale
     * display name, so the query "EN" becomes "en" and matches the entry whose code is "en".
     */
    fun filterLanguages(query: String?) {
        if (query.isNullOrEmpty()) {
            filteredLanguages.postValue(allLanguages)
        } else {
            val filteredList = allLanguages.filter { lang ->
                lang.langIsoCode.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) ||
                lang.showLangText.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) ||
                lang.locale.displayName.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))
            }
            filteredLanguages.postValue(filteredList)
        }
    }

    fun isFollowingSystemLanguage(): Boolean {
        // This is true only when a stored value exists and its code is "default"; when nothing is
        // stored the comparison is against null, so it returns false.
        val lang = MMKVUtils.get("ag_language", AGUILang::class.java)
        return lang?.langIsoCode == "default"
    }

    fun isUsingDefaultLanguage(): Boolean {
        val defaultLang = MMKV.defaultMMKV().getString("default_language", "en") ?: "en"
        val defaultLocale = Locale(defaultLang)
        // Only the language parts are compared and the country is ignored: a stored zh-TW against
        // a default of "zh" counts as the default.
        val currentLang = MMKVUtils.get("ag_language", AGUILang::class.java)
        // 不使用默认语言的情况：
        // 1. 当前是跟随系统语言模式
        // 2. 当前语言与默认语言不同
        return currentLang?.let { currentLang ->
            currentLang.langIsoCode != "default" &&
            currentLang.locale.language == defaultLocale.language
        } ?: false
    }

    fun setDefaultLanguage(context: Context) {
        val mmkv = MMKV.defaultMMKV()
        val defaultLang = mmkv.getString("default_language", "en") ?: "en"
        val defaultCountry = mmkv.getString("default_country", "") ?: ""
        // With default_language "pt" and default_country "BR" this builds Locale("pt","BR"); an
        // empty country gives a locale with the language only.
        val defaultLocale = if (defaultCountry.isNotEmpty()) {
            Locale(defaultLang, defaultCountry)
        } else {
            Locale(defaultLang)
        }
        
        // 更新缓存的语言设置
        Lingver.getInstance().setLocale(context, defaultLocale.language, defaultLocale.country)
        
        // 应用默认语言设置
        AGLangUtils.setLocale(context, defaultLocale)
        ToastUtils.show(context.getString(R.string.set_as_default_language))
        
        // 查找与默认语言匹配的语言，如果找不到则使用英语
        val targetLang = allLanguages.find { 
            it.locale.language == defaultLocale.language && 
            (defaultCountry.isEmpty() || it.locale.country == defaultLocale.country)
        } ?: allLanguages.find { it.langIsoCode == "en" }
        targetLang?.let {
            // 更新选中状态
            allLanguages.forEach { lang -> lang.select = false }
            it.select = true
            MMKVUtils.put("ag_language", it)
            // toList posts a new list instance rather than the one already held.
            filteredLanguages.postValue(allLanguages.toList())
            // 发送语言改变事件并重建 Activity
            EventBus.getDefault().post(EventbusParam.LanguageChanged())
            // The activity is rebuilt only for a FragmentActivity; for other contexts the UI keeps
            // showing the old language until it is rebuilt elsewhere.
            if (context is FragmentActivity) {
                context.recreate()
            }
        }
    }

    fun setFollowSystemLanguage(context: Context) {
        // The device's own locale: Locale.getDefault() is the chosen language once one was applied.
        val systemLocale = Resources.getSystem().configuration.locales[0]
        
        // 更新缓存的语言设置
        Lingver.getInstance().setLocale(context, systemLocale.language, systemLocale.country)
        
        // 跟随系统语言
        Lingver.getInstance().setFollowSystemLocale(context)
        
        // 应用系统语言设置
        AGLangUtils.setLocale(context, systemLocale)
        // The code "default" is what isFollowingSystemLanguage and isUsingDefaultLanguage look
        // for.
        val systemLang = AGUILang("default", 
            context.getString(R.string.follow_system_language),
            systemLocale, true)
        ToastUtils.show(context.getString(R.string.follow_system_language))
        MMKVUtils.put("ag_language", systemLang)
        
        // 更新选中状态
        allLanguages.forEach { it.select = false }
        // No entry is left selected, and unlike the other setters this posts the cached instance
        // itself rather than a copy.
        filteredLanguages.postValue(allLanguages)
        
        // 发送语言改变事件并重建 Activity
        EventBus.getDefault().post(EventbusParam.LanguageChanged())
        if (context is FragmentActivity) {
            context.recreate()
        }
    }

    /**
     * AGLangUtils.setLanguage is responsible for storing the choice. A freshly loaded list is then
     * read only to learn which entry is selected, and its flag is copied onto the cached entries
     * that match on both ISO code and locale.
     */
    fun setLanguage(context: FragmentActivity, lang: AGUILang) {
        AGLangUtils.setLanguage(context, lang)
        val freshLanguages = AGLangUtils.getSupportedLanguages(context)
        allLanguages.forEach { l ->
            l.select = freshLanguages.any { it.select && it.langIsoCode == l.langIsoCode && it.locale == l.locale }
        }
        filteredLanguages.postValue(allLanguages.toList())
        // 发送语言改变事件并重建 Activity
        EventBus.getDefault().post(EventbusParam.LanguageChanged())
        context.recreate()
    }
}
