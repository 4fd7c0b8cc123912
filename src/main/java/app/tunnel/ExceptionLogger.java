/*
 * Declares logging callbacks for events and exceptions. It also has a static helper that fills in
 * a default level for logException from a bit mask and then delegates to the logger.
 */
package app.tunnel;

import java.util.logging.Level;

public interface ExceptionLogger {

    abstract class ReportOptions {
        // Applies the default level (INFO) when bit 4 of the mask is set.
        public static void logException$default(
                ExceptionLogger exceptionLogger,
                Exception exc,
                boolean unhandled,
                Level level,
                int mask,
                Object handler) {
            // A non-null handler is rejected first, so only calls with a null handler reach the
            // logger.
            if (handler != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: logException");
            }
            // Only the value-4 bit is tested. A mask of 4 or 6 replaces level with INFO, while a
            // mask of 2 keeps the level passed in.
            if ((mask & 4) != 0) {
                level = Level.INFO;
            }
            exceptionLogger.logException(exc, unhandled, level);
        }
    }

    void logEvent(
            FutureAnswer result,
            Throwable tr);

    void logException(
            Exception ex,
            boolean unhandled,
            Level level);
}
