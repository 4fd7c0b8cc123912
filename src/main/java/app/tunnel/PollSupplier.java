/*
 * A contract for supplying an Android poll descriptor structure on request.
 */
package app.tunnel;

import android.system.StructPollfd;

public interface PollSupplier {
    StructPollfd getPollfd();
}
