/*
 * Reads a saved language code from private shared preferences and builds a context configured with
 * the matching locale. Any value other than "zh" yields English, and the process-wide default
 * locale changes too.
 */
package com.priviro.admanage

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Reads the chosen UI language ("en" / "zh") and builds a context with that locale. */
object LocaleHelper {
    private const val PREFS = "admanage"
    private const val KEY = "lang"

    /**
     * Returns "en" when the key is missing and also when a null is stored under it.
     */
    fun current(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "en") ?: "en"

    fun apply(context: Context, lang: String): Context {
        val locale = Locale.forLanguageTag(if (lang == "zh") "zh" else "en")
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
