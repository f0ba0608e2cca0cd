package unnamed;

/**
 * Stand-in for a received push notification (stubs/, see README): the id of the notification it
 * posted and the address it links to.
 */
public class PushNotification {

    public static class Payload {
        public final String launchUrl;

        public Payload(String launchUrl) {
            this.launchUrl = launchUrl;
        }
    }

    public final int notificationId;
    public final Payload payload;

    public PushNotification(int notificationId, String launchUrl) {
        this.notificationId = notificationId;
        this.payload = new Payload(launchUrl);
    }
}
