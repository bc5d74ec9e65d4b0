/*
 * Posts a high-priority, auto-cancelling notification that reopens the app's launch activity when
 * tapped. On Android O and later, the "default" channel the builder targets is created before
 * posting, and recreating an existing channel does no harm. Each call uses a fresh notification id
 * from the clock, so notifications stack instead of replacing one another.
 */
package com.meltatec.omgbase.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.meltatec.omgbase.R;

public class MNotifyUtils {
    public static void showNotify(Context context, String ticker, String title, String content) {
        String packageName = context.getPackageName();
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // SINGLE_TOP reuses the launch activity if it is already at the top instead of stacking a
        // second copy.
        launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A request code from uptimeMillis makes each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), launchIntentForPackage, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "default");
        notification.setSmallIcon(R.drawable.m_icon_small_notification)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before notify on O and later; without it the notification is
            // not shown.
            notificationManager.createNotificationChannel(new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Casting the millisecond time to int keeps its low 32 bits, enough to give calls made at
        // different milliseconds different ids.
        notificationManager.notify((int) System.currentTimeMillis(), notification.build());
    }
}
