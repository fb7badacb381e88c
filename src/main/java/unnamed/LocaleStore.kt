package unnamed

import com.yariksoffice.lingver.Lingver

/** The locale helper the code names LocaleStore, LanguageManager and w47: Lingver. */
typealias LocaleStore = Lingver
typealias LanguageManager = Lingver
