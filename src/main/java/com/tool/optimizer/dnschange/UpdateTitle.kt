package com.tool.optimizer.dnschange

import res.IRvResource

/**
 * A null state leaves the title untouched; only a known true or false switches between the secure
 * and plain text.
 */
internal fun updateTitle(active: Boolean?, activity: MainActivity) {
    val `isActive` = active ?: return
    if (`isActive`) {
        activity.titleText?.setText(activity.getString(IRvResource.strRvSecure))
    } else {
        activity.titleText?.setText(activity.getString(IRvResource.strRvTitle))
    }
}
