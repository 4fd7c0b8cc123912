/*
 * Captures UpgradeInfo as a reusable Gson TypeToken subclass.
 */
package app.upgrade

import com.google.gson.reflect.TypeToken

class UpgradeInfoSingleType : TypeToken<UpgradeInfo>()
