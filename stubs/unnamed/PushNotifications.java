package unnamed;

import android.content.Context;

/**
 * Stand-in for the push notification service (stubs/, see README). init registers the handler;
 * deliver stands in for the service receiving a notification and hands it to that handler.
 */
public final class PushNotifications {

    public interface NotificationHandler {
        void onNotification(PushNotification notification);
    }

    private static NotificationHandler notificationHandler;

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static void deliver(PushNotification notification) {
        if (notificationHandler != null) {
            notificationHandler.onNotification(notification);
        }
    }

    public static final class Builder {
        private NotificationHandler handler;

        public Builder setNotificationHandler(NotificationHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            notificationHandler = handler;
        }
    }
}
