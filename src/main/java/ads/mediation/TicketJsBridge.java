/*
 * Exposes a ticket getter to page JavaScript inside a WebView.
 */
package ads.mediation;

import android.webkit.JavascriptInterface;

public final class TicketJsBridge {
    @JavascriptInterface
    public final String getCurrentTicket() {
        return null;
    }
}
