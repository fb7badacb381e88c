// Stand-in for Lingver (com.yariksoffice.lingver, not served): only the members this code calls.
// Keeps the chosen locale (or "follow the system") in SharedPreferences and applies it to the
// application's resources and to Locale.setDefault.
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class Lingver {
    private static final String PREFS = "lingver_preferences";
    private static Lingver instance;
    private final Application application;
    private final SharedPreferences prefs;
    private final Locale systemLocale;

    private Lingver(Application application) {
        this.application = application;
        this.prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.systemLocale = Locale.getDefault();
    }

    /** Sets up Lingver; the given locale is used only when nothing was stored before. */
    public static synchronized Lingver init(Application application, Locale defaultLocale) {
        if (instance == null) instance = new Lingver(application);
        Locale locale = instance.prefs.contains("language") ? instance.getLocale() : defaultLocale;
        instance.persist(locale, instance.prefs.getBoolean("follow_system", false));
        // Unlike the library, init registers no activity lifecycle or configuration callbacks. The
        // locale is therefore applied only here and in the setters, and is not reapplied to
        // activities created later or after a system configuration change.
        instance.apply(application, instance.isFollowingSystemLocale() ? instance.systemLocale : locale);
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) throw new IllegalStateException("Lingver instance is not initialized");
        return instance;
    }

    public Locale getLocale() {
        return new Locale(prefs.getString("language", systemLocale.getLanguage()),
                prefs.getString("country", systemLocale.getCountry()));
    }

    public boolean isFollowingSystemLocale() {
        return prefs.getBoolean("follow_system", false);
    }

    public void setLocale(Context context, String language, String country) {
        Locale locale = new Locale(language, country);
        persist(locale, false);
        apply(context, locale);
    }

    public void setFollowSystemLocale(Context context) {
        persist(systemLocale, true);
        apply(context, systemLocale);
    }

    private void persist(Locale locale, boolean followSystem) {
        prefs.edit().putString("language", locale.getLanguage()).putString("country", locale.getCountry())
                .putBoolean("follow_system", followSystem).apply();
    }

    @SuppressWarnings("deprecation")
    private void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        for (Resources res : new Resources[]{context.getResources(), application.getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
