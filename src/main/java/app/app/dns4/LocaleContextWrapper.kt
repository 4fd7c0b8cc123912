/*
 * Builds a context whose configuration carries the language chosen in the application settings, so
 * resources resolve in that locale; the "auto" setting returns the base context unchanged.
 */
package app.dns4

import com.tool.optimizer.dnschange.DNSApplication
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.LocaleList
import java.util.Locale

class LocaleContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {
        fun wrapContext(context: Context, baseContext: Context): Context {
            val language = DNSApplication.languageCode
            return if (language == "auto") baseContext
            else {
                // A code such as "pt_BR" splits into language "pt" and country "BR"; a code
                // without an underscore, such as "de", gives a language-only locale.
                val country = language.split("_").getOrNull(1)
                updateLocale(
                    baseContext,
                    if (country != null) Locale(language.split("_")[0], country) else Locale(language)
                )
            }
        }

        fun updateLocale(context: Context, newLocale: Locale): Context {
            val config = context.resources.configuration
            config.setLocale(newLocale)
            // On API 24 and up, the single-entry locale list is set both as the process default
            // and on the configuration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = LocaleList(newLocale)
                LocaleList.setDefault(localeList)
                config.setLocales(localeList)
            }
            return LocaleContextWrapper(context.createConfigurationContext(config))
        }
    }
}
