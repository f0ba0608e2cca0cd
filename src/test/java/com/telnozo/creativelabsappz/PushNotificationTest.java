/*
 * Checks that delivering a push notification whose link names a store page dismisses the posted
 * notification with the given id, and only when the package at the end of the link is installed.
 * Notifications are posted under ids 1 and 2 and one package is registered with the shadow package
 * manager. Then one delivery names a missing package and one names the installed package.
 */
package com.telnozo.creativelabsappz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PushNotification;
import unnamed.PushNotifications;

/**
 * mApp, created by the host, dismisses a notification that links to the Play Store page
 * of an installed app, and that notification only.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Prefix of a store link; each test appends a package id, so the delivered link ends in the
     * package that gets looked up.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void onlyTheNotificationOfAnInstalledAppIsDismissed() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        @SuppressWarnings("deprecation")
        Notification notification = new Notification.Builder(app).setSmallIcon(R.mipmap.s1).build();
        // Both ids are posted so the later checks can show that the notification that is not named
        // survives.
        manager.notify(1, notification);
        manager.notify(2, notification);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registering the package with the shadow package manager is what makes
        // com.example.installed count as installed when the second delivery runs.
        shadowOf(app.getPackageManager()).installPackage(installed);

        PushNotifications.deliver(new PushNotification(2, STORE + "com.example.missing"));
        // The package is missing, so nothing is dismissed, not even id 2, which this delivery
        // names.
        assertEquals(2, shadowOf(manager).size());

        PushNotifications.deliver(new PushNotification(1, STORE + "com.example.installed"));
        // The package is installed, so id 1 goes while id 2 stays: the dismissal follows the id
        // the notification carries.
        assertNull(shadowOf(manager).getNotification(1));
        assertNotNull(shadowOf(manager).getNotification(2));
    }
}
