package com.dorrotro.android.data.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.ui.activity.ContactListActivity;
import com.jalmenix.phone.R;

/**
 * Builds the notifications the app shows, starting with the persistent one that keeps the service
 * in the foreground.
 */
public class NotificationManager {

    /**
     * The channel id must stay the same, as the system keeps each channel and its user settings
     * under its id.
     */
    private static final String PERSISTENT_CHANNEL = "persistent";

    /** Id of the notification about friend requests. */
    public static final int SUBSCRIPTION_NOTIFICATION_ID = 2;

    private static NotificationManager instance;

    /**
     * Created lazily. Synchronized so that only one instance is ever made.
     */
    public static synchronized NotificationManager getInstance() {
        if (instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    public Notification getPersistentNotification() {
        Application application = Application.getInstance();
        // From API 26 a notification needs a channel. Creating a channel that already exists
        // leaves its user settings in place, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.getSystemService(android.app.NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(PERSISTENT_CHANNEL, application.getString(R.string.app_name),
                            android.app.NotificationManager.IMPORTANCE_LOW));
        }
        // Opens the contact list. FLAG_IMMUTABLE states mutability, which API 31 and later
        // require.
        PendingIntent intent = PendingIntent.getActivity(application, 0,
                new Intent(application, ContactListActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Ongoing, so the user cannot swipe it away while the service runs.
        return new NotificationCompat.Builder(application, PERSISTENT_CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(application.getString(R.string.app_name))
                .setContentText(application.getString(R.string.service_running))
                .setContentIntent(intent)
                .setOngoing(true)
                .build();
    }

    /** Clears the friend-request notification once the user sees the new-friends list. */
    public void onClearProvider() {
        ((android.app.NotificationManager) Application.getInstance()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancel(SUBSCRIPTION_NOTIFICATION_ID);
    }
}
