package app.settings

import com.google.gson.reflect.TypeToken

/**
 * Binds TypeToken to maps from string keys to values of any type.
 */
class SettingsMap : TypeToken<Map<String, *>>()
