/*
 * Starts the SDK's recurring background jobs. scheduleWork queues WorkManager requests and a log
 * upload timer task, and startAddictionTimer runs AddictionCheckTask on a java.util.Timer for
 * users who need anti-addiction checks.
 */
package addiction;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.work.MAnalyticsWorker;
import com.meltatec.sdk.work.MUploadTokenWorker;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class AddictionScheduler {
    public Timer timer;
    /**
     * Created lazily by getInstance; every call takes lock, so concurrent first calls build only
     * one object.
     */
    public static AddictionScheduler instance;

    public static Object lock = new Object();



    public void scheduleWork(Context context) {
        if(OMProvider.getInstance().getAnalyticsService() != null){
            // Cancelling by the same tag first leaves one 15-minute periodic analytics request
            // after repeated calls, not one per call. The whole block is skipped when no analytics
            // service is registered.
            WorkManager.getInstance(context).cancelAllWorkByTag("analytics_data_worker");
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            PeriodicWorkRequest analyticsWorkRequest =
                    new PeriodicWorkRequest.Builder(MAnalyticsWorker.class, 15 , TimeUnit.MINUTES)
                            .setConstraints(constraints)
                            .addTag("analytics_data_worker")
                            .build();
            WorkManager.getInstance(context).enqueue(analyticsWorkRequest);
        }


        MLogMessageQueue.getInstance().startTimeTask(new LogUploadTask());


        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // A one-time request that waits for a connected network; it is enqueued again on each
        // call.
        OneTimeWorkRequest uploadTokenWorkRequest =
                new OneTimeWorkRequest.Builder(MUploadTokenWorker.class)
                        .setConstraints(constraints)
                        .build();
        WorkManager.getInstance(context).enqueue(uploadTokenWorkRequest);
    }
    public static AddictionScheduler getInstance() {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AddictionScheduler();
                }
                return instance;
            }
    }
    public void startAddictionTimer() {
        // Returns without a timer when anti-addiction is off, nobody is logged in, or the user's
        // age status is true, e.g. after VerifiedUserCallback stores a true age status.
        if (!OMGameConfig.getInstance().isAutiAddiction() || !OMGameConfig.getInstance().isLogin() || OMGameConfig.getInstance().getUser().isAge_status()) {
            return;
        }
        // Cancels any previous timer so that two tasks never run side by side. The new task runs
        // at once (delay 0) and then every 360000 ms.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // 每隔6分钟检查一次防沉迷状态
        timer.schedule(new AddictionCheckTask(), 0, 6 * 60 * 1000);

    }

}
