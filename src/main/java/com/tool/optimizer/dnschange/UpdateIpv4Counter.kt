/*
 * Shows ipv4Counter in the header's counter view. A null binding or view skips the update
 * silently.
 */
package com.tool.optimizer.dnschange

internal fun updateIpv4Counter(activity: MainActivity) {
    activity.binding?.includedHeader?.ipv4CounterView?.text = activity.ipv4Counter.toString()
}
