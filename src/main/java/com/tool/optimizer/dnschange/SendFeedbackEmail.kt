/*
 * Builds a SENDTO mailto intent with a fixed subject and empty body, and offers it through a
 * chooser.
 */
package com.tool.optimizer.dnschange

import android.content.Intent
import android.net.Uri

suspend fun MainActivity.sendFeedbackEmail() {

    val uri = Uri.parse("mailto:contact@mailbox.example")
    val recipients = arrayOf("contact@mailbox.example")
    val intent = Intent(Intent.ACTION_SENDTO, uri).apply {
        // The address from the URI is also passed as CC, not as TO.
        putExtra(Intent.EXTRA_CC, recipients)
        putExtra(Intent.EXTRA_SUBJECT, "Feedback on DNS Changer issues")
        putExtra(Intent.EXTRA_TEXT, "")
    }
    try {
        startActivity(Intent.createChooser(intent, ""))
    } catch (_: Exception) {
    }
}
