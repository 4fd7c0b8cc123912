/*
 * Timer task that turns the seconds since the service started into a clock string for the
 * notification.
 */
package com.tool.optimizer.dnschange.doh.services

import android.os.SystemClock
import ads.mediation.NotificationHelper
import java.util.TimerTask

class UptimeTimerTask : TimerTask() {
  override fun run() {
    with((SystemClock.elapsedRealtime() - DohtqDnsVpnService.startTime()) / 1000) {
      NotificationHelper.updateNotificationTime(
        "" + (
          if (this / 3600 > 0) {
            String.format("%02d:%02d:%02d", this / 3600, this % 3600 / 60, this % 60)
          } else {
            String.format("%02d:%02d", this % 3600 / 60, this % 60)
          }
        ),
      )
    }
  }
}
