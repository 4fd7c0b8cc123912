/*
 * Shows ipv6Counter in the header's counter view. A null binding or view skips the update
 * silently.
 */
package com.tool.optimizer.dnschange

internal fun updateIpv6Counter(activity: MainActivity) {
    activity.binding?.includedHeader?.ipv6CounterView?.text = activity.ipv6Counter.toString()
}
