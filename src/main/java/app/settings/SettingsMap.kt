package app.settings

import app.common.MapBase

/**
 * Binds MapBase to maps from string keys to values of any type.
 */
class SettingsMap : MapBase<Map<String, *>>()
