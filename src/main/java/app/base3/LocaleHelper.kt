package app.base3

import android.content.Context
import java.util.Locale

/**
 * Wraps a context so its resources use the app's language (DNSApplication.languageCode).
 */
object LocaleHelper {
    fun wrapContext(context: Context, languageCode: String): Context {
        val config = context.resources.configuration
        // The locale comes from the bare language code, with no country.
        config.setLocale(Locale(languageCode))
        // The language applies only through the returned context.
        return context.createConfigurationContext(config)
    }
}
