/*
 * Creates Android notification channels and builds, posts and cancels notifications through the
 * system NotificationManager. One shared instance is created lazily; its construction registers
 * the "other" and "system" channels on Android 8.0 and later. Builders come from createBuilder
 * with the app title and icons filled in, and showNotification or cancelNotification then act on a
 * notification id. Every method reads the context from AppContextHolder, so that holder must be
 * set before the first call.
 */
package ads.mediation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import com.tool.optimizer.dnschange.datasource.AppContextHolder;

import app.res.ResourceIdsI;
import app.res.ResourceIdsJ;



public class NotificationHelper2 {

    /**
     * The holder class is initialised on first access, so the instance and its channel
     * registration happen on the first getInstance call, not at app start.
     */
    public static abstract class InstanceHolder {
        public static final NotificationHelper2 INSTANCE = new NotificationHelper2(null);

        public static NotificationHelper2 getInstance() {
            return INSTANCE;
        }
    }

    public static NotificationHelper2 getInstance() {
        return InstanceHolder.getInstance();
    }

    public NotificationHelper2() {
        initChannels();
    }

    /**
     * The marker argument is ignored; delegating to this() keeps channel creation on every
     * construction path.
     */
    public NotificationHelper2(ConstructorMarker constructorMarker) {
        this();
    }

    public final void initChannels() {
        // NotificationChannel exists only from API 26; on older devices channels are skipped and
        // the channel id passed to builders has no effect.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // Importance 2 and 3 are the platform's low and default levels, so "other" posts quietly
        // without a badge while "system" can make sound and shows a badge.
        createChannel("other", "Other messages", 2, false);
        createChannel("system", "System notification", 3, true);
    }

    public final void createChannel(String id, String name, int importance, boolean showBadge) {
        NotificationChannel createNotificationChannel = new NotificationChannel(id, name, importance);
        createNotificationChannel.setShowBadge(showBadge);
        // A null manager makes this a silent no-op instead of a failure.
        NotificationManager notificationManager = (NotificationManager) AppContextHolder.context.getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(createNotificationChannel);
        }
    }

    public NotificationCompat.Builder createDefaultBuilder() {
        return createBuilder("other");
    }

    public void cancelNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) AppContextHolder.context.getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    /**
     * Auto-cancel removes the notification when tapped; the large icon bitmap is decoded from
     * resources on every call.
     */
    public NotificationCompat.Builder createBuilder(String channelId) {
        Context application = AppContextHolder.context;
        return new NotificationCompat.Builder(application, channelId).setContentTitle(application.getString(ResourceIdsJ.notificationTitle)).setWhen(System.currentTimeMillis()).setSmallIcon(ResourceIdsI.smallIcon).setAutoCancel(true).setLargeIcon(BitmapFactory.decodeResource(application.getResources(), ResourceIdsI.largeIcon));
    }

    /**
     * Posting again with the same id replaces the earlier notification rather than adding another.
     */
    public void showNotification(int id, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) AppContextHolder.context.getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }
}
