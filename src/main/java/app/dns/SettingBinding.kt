package app.dns

/**
 * Settings the packet proxy may be given.
 */
interface SettingBinding
