/*
 * Application class that, on attach and again on create, calls DexLoader.install, then sets up
 * push notifications with a handler. For each incoming notification the handler strips the store
 * details-page prefix from its launch URL to get a package name. If that package is installed on
 * the device, it cancels the notification by its id.
 */
package com.telnozo.creativelabsappz.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import unnamed.BaseApplication;
import unnamed.DexLoader;
import unnamed.PushNotification;
import unnamed.PushNotifications;

public class mApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        DexLoader.install(this);


        PushNotifications.builder(this).setNotificationHandler(new PlayStoreResultListener()).init();
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DexLoader.install(this);
    }

    /**
     * Looks the package up with no flags; the NameNotFoundException thrown for an unknown name is
     * the "not installed" answer.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    // Dismisses a notification that links to a Play Store app which is already installed.
    class PlayStoreResultListener implements PushNotifications.NotificationHandler {

        private PlayStoreResultListener() {}

        @Override
        public void onNotification(PushNotification notification) {
            // Example: a store link ending in id=a.b.c becomes a.b.c. A URL without that prefix,
            // or with more query parameters after the id, leaves a string that matches no
            // installed package, so the notification stays.
            String packageName = notification.payload.launchUrl.toString().replace
                    ("https://play.google.com/store/apps/details?id=", "");
            boolean isInstalled = isPackageInstalled(mApp.this, packageName);
            if (isInstalled) {
                cancelNotification(mApp.this, notification.notificationId);
            }
        }
    }

}
