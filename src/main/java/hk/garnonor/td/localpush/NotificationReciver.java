/*
 * Receives the alarm broadcasts scheduled by NotificationUtil and turns each into a status-bar
 * notification that opens the app's launch activity when tapped. The extras are read back under
 * the same key constants sendNotification writes, so both classes depend on these keys. On O and
 * later a low-importance channel is created first; older versions use the compat builder without
 * one. Either branch posts under the fixed notification id 1, so a newer notification replaces one
 * still shown.
 */
package hk.garnonor.td.localpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import hk.garnonor.td.R;

public class NotificationReciver extends BroadcastReceiver {
    private static final String TAG = "NotificationReciver";
    public static final String ID_KEY = "id";
    public static final String TITLE_KEY = "title";
    public static final String CONTENT_KEY = "coontent";
    public static final String TYPE_KEY = "type";
    public static final String TIME_KEY = "time";
    public static final String ROUND_KEY = "round";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(NotificationUtil.RECIVER_ACTION)) {
            // The id falls back to 1 when absent and serves here only as the request code of the
            // tap PendingIntent.
            int id = intent.getIntExtra(ID_KEY, 1);
            String title = intent.getStringExtra(TITLE_KEY);
            String content = intent.getStringExtra(CONTENT_KEY);
            Log.v(TAG, "recive notify " + NotificationUtil.RECIVER_ACTION + " " + id + " " + title + " " + content);


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent aIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context
            // such as this receiver.
            aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pintent = PendingIntent.getActivity(context, id, aIntent, 0);
            Notification notification = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not reset its settings, so
                // repeating this on every broadcast is harmless; the builder below must name the
                // same "ace_td" id.
                NotificationChannel notificationChannel = new NotificationChannel("ace_td", "ace", NotificationManager.IMPORTANCE_LOW);

                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(notificationChannel);

                notification = new Notification.Builder(context,"ace_td")
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pintent)
                        .build();
                mNotificationManager.notify(1, notification);
            }else{

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(content);
                mBuilder.setContentIntent(pintent);

                notification = mBuilder.build();
                mNotificationManager.notify(1, notification);

            }

        }
    }




}
