/*
 * Shows the secure title string when active is true and the plain title when it is false. A null
 * active leaves the title unchanged.
 */
package com.tool.optimizer.dnschange

import app.res.ResourceIdsJ

internal fun updateTitle(active: Boolean?, activity: MainActivity) {
    val `isActive` = active ?: return
    if (`isActive`) {
        activity.titleText?.setText(activity.getString(ResourceIdsJ.strRvSecure))
    } else {
        activity.titleText?.setText(activity.getString(ResourceIdsJ.strRvTitle))
    }
}
