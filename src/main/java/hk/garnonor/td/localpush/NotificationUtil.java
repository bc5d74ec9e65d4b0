/*
 * Schedules and cancels the AlarmManager alarms that deliver a broadcast to NotificationReciver.
 * Each alarm is keyed by id, used as both request code and data URI, so resending an id replaces
 * its alarm through FLAG_UPDATE_CURRENT, and cancelNotifycation rebuilds a matching intent to find
 * it. Type 1 reads time as a delay from now; other types read it as an offset from today's local
 * midnight, and types 2 and 3 repeat every round hours.
 */
package hk.garnonor.td.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class NotificationUtil {
    public static final String LOG_TAG = "NotificationUtil";

    public static final String RECIVER_ACTION = "com.ace.notification.notify";
    public static void sendNotification(Context context, int id, String title, String content, int type, int round, long time) {
        Log.v(LOG_TAG,"SetNotification " + id + " " + type + " " + time + " " + title + " " + content);
        Intent intent = new Intent(context, NotificationReciver.class);
        intent.setAction(RECIVER_ACTION);
        intent.putExtra(NotificationReciver.ID_KEY,id);
        intent.putExtra(NotificationReciver.TITLE_KEY,title);
        intent.putExtra(NotificationReciver.CONTENT_KEY,content);
        intent.putExtra(NotificationReciver.TYPE_KEY,type);
        // PendingIntent matching ignores extras but compares the data URI, so this per-id URI
        // keeps different ids' intents apart.
        intent.setData(Uri.parse("custom://"+id));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: type 2 with time 28800000 sets the calendar to 00:00 today, then 08:00 today;
        // type 1 leaves it at now.
        if(type!=1){
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);
            //根据时间戳设置时分秒
            long current =  calendar.getTimeInMillis();
            current = current + time;
            calendar.setTimeInMillis(current);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Type 1 fires once, time ms after now, and type 4 once at midnight plus time. setExact keeps the time exact on KitKat and later,
        // and setExactAndAllowWhileIdle also fires in Doze on M and later.
        if (type == 1 || type == 4) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // The offset is added here only for type 1, because for type 4 it was already
                // folded into the calendar above.
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + (type == 1 ? time : 0), pendingIntent);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + (type == 1 ? time : 0), pendingIntent);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + (type == 1 ? time : 0), pendingIntent);
            }
        }else{
            Log.v(LOG_TAG,"hour " + calendar.get(Calendar.HOUR_OF_DAY) + " minute " + calendar.get(Calendar.MINUTE) + calendar.toString() );
            long cTime = calendar.getTimeInMillis();
            if(type == 2){
                //如果设置的通知时间今天已过去则将首次通知推迟一个周期
                if(calendar.getTimeInMillis() < System.currentTimeMillis()){
                    // Example: round 24, target 08:00 and now 10:00 give a first alarm at 08:00
                    // tomorrow.
                    cTime = calendar.getTimeInMillis() + round * 60L * 60L * 1000L;
                }
            }
            else if(type == 3){
                // Type 3 always skips the first slot: with round 12 and target 20:00, the first
                // alarm is 08:00 tomorrow even when 20:00 today is still ahead.
                cTime = calendar.getTimeInMillis() + round * 60L * 60L * 1000L;
            }
            // round is in hours; the long literals keep the millisecond product from overflowing
            // int.
            am.setRepeating(AlarmManager.RTC_WAKEUP, cTime, round * 60L * 60L * 1000L, pendingIntent);
        }
    }
    public static void cancelNotifycation(Context context, int id, String title, String content, int type){

        Log.v(LOG_TAG,"CancelNotifycation " + id);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NotificationReciver.class);
        intent.setAction(RECIVER_ACTION);
        intent.putExtra(NotificationReciver.ID_KEY,id);
        intent.putExtra(NotificationReciver.TITLE_KEY,title);
        intent.putExtra(NotificationReciver.CONTENT_KEY,content);
        intent.putExtra(NotificationReciver.TYPE_KEY,type);
        intent.setData(Uri.parse("custom://"+id));

        // Only action, component, data and request code decide the match, so the extras here need
        // not equal the scheduled ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        pendingIntent.cancel();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }
}
