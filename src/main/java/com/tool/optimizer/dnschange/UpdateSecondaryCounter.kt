/*
 * Shows secondaryCounter in the header's ipv6CounterView. A null binding or view skips the update
 * silently.
 */
package com.tool.optimizer.dnschange

internal fun updateSecondaryCounter(activity: MainActivity) {
    activity.binding?.includedHeader?.ipv6CounterView?.text = activity.secondaryCounter.toString()
}
