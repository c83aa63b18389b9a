/*
 * Builds and posts tray notifications that open a given Intent when tapped, and plays the default
 * notification sound. On Android O and later the channel is created before every post, because
 * notify needs it to exist. A static check asks the ActivityManager whether any foreground process
 * lists this app's package. The four-argument show method forwards to the five-argument one with
 * no image URL. Instances keep the Context they were built with, while the background check takes
 * its own.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.List;

/**
 * Posts the push messages to the notification tray, and tells whether the app is in the foreground.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "pushes";
    private final Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * Tapping the notification opens intent; an image URL is not shown.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // The channel must exist before notify on API 26 and later; creating one whose id already
        // exists does not add a second channel.
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Requests", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // With request code 0 and FLAG_CANCEL_CURRENT, a new post cancels any earlier
        // PendingIntent whose intent is filter-equal to this one (extras are not compared), so
        // that earlier notification's tap stops working. FLAG_IMMUTABLE keeps the receiver from
        // filling in the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The long time is cut to its low 32 bits, so posts made in different milliseconds get
        // different ids and stack up instead of replacing one another.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    public void playNotificationSound() {
        // Any failure to look up or play the sound is printed and swallowed, so callers never see
        // it.
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True unless a process of this app runs in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list is treated like an empty one, so the method answers true (background).
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        // A match on any package of a foreground process is enough. For example,
                        // Host.foreground(true) installs one process whose pkgList is this package
                        // at IMPORTANCE_FOREGROUND, so this returns false.
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        // Reached when no foreground process lists this package, including when no processes are
        // reported.
        return true;
    }
}
