/*
 * Robolectric tests for NotificationUtil's scheduling through AlarmManager, the
 * NotificationReciver broadcast that posts the notification, cancelling, and how the type argument
 * picks the trigger time and repeat interval. The AlarmManager and NotificationManager shadows let
 * each test read the scheduled alarms and posted notifications directly. setUp registers a
 * launcher activity, because the posted notification's content intent is expected to open the
 * app's launch activity.
 */
package hk.garnonor.td.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Scheduled alarms are read from this shadow, since nothing fires under Robolectric.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The game's launch activity, which the notification opens.
        ComponentName game = new ComponentName(app, "com.example.game.GameActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        // The ACTION_MAIN/CATEGORY_LAUNCHER filter makes this activity the package's launch
        // activity, which the first test expects the content intent to name.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
    }

    @Test
    public void scheduledAlarmPostsTheNotification() {
        // Read before the call, so the trigger check below can allow for the time the call itself
        // takes.
        long before = System.currentTimeMillis();
        NotificationUtil.sendNotification(app, 7, "Energy full", "Come back and play", 1, 0, 60_000L);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Type 1 counts from now: the trigger is before + 60,000 ms, with 1,000 ms of slack.
        assertEquals(before + 60_000L, alarm.getTriggerAtMs(), 1_000L);

        // The broadcast intent saved in the alarm's PendingIntent is handed to the receiver by
        // hand, as the alarm would deliver it.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationReciver().onReceive(app, fired);

        // The posted notification is read under id 1; the repeating-type test uses the same id to
        // show that scheduling alone posts nothing.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Energy full", shadowOf(posted).getContentTitle().toString());
        assertEquals("Come back and play", shadowOf(posted).getContentText().toString());
        // The small icon is expected to be the app's launcher mipmap.
        assertEquals(hk.garnonor.td.R.mipmap.ic_launcher, posted.getSmallIcon().getResId());
        assertEquals("com.example.game.GameActivity",
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelRemovesTheAlarm() {
        NotificationUtil.sendNotification(app, 3, "a", "b", 1, 0, 1_000L);
        // Two alarms whose PendingIntents carry request codes 3 and 4.
        NotificationUtil.sendNotification(app, 4, "c", "d", 1, 0, 2_000L);

        // Cancel with the same id, title, content and type must match only alarm 3, leaving alarm
        // 4 in place.
        NotificationUtil.cancelNotifycation(app, 3, "a", "b", 1);

        assertEquals(1, alarms.getScheduledAlarms().size());
        // The request code equals the id passed to sendNotification.
        assertEquals(4, shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void repeatingTypesCountFromMidnightAndSkipAPeriod() {
        // Type 3 with 24 and 9 h: the interval is 24 × 3,600,000 ms, and the first trigger is
        // midnight + 9 h + 24 h = midnight + 33 h, one full period past today's time.
        NotificationUtil.sendNotification(app, 5, "t", "c", 3, 24, 9 * 3_600_000L);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(24 * 3_600_000L, alarm.getIntervalMs());
        assertEquals(midnight() + 33 * 3_600_000L, alarm.getTriggerAtMs());
        // Scheduling only sets the alarm; nothing is posted until the receiver runs.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void typeFourFiresOnceAtMidnightPlusTheTime() {
        // Type 4 with 9 h: a single alarm (interval 0) at today's midnight + 9 h, with no period
        // skipped.
        NotificationUtil.sendNotification(app, 6, "t", "c", 4, 0, 9 * 3_600_000L);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(0L, alarm.getIntervalMs());
        assertEquals(midnight() + 9 * 3_600_000L, alarm.getTriggerAtMs());
    }

    /**
     * Today's 00:00:00.000 in the default time zone, the base that the repeating and type 4
     * triggers are measured from.
     */
    private static long midnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return midnight.getTimeInMillis();
    }
}
