/*
 * A WorkManager job that uploads buffered analytics events. It takes the analytics service and the
 * optional ad id from the provider, sets the collection endpoint, the token and the device
 * identity, and then pushes the data. An absent service or any exception only skips the upload, so
 * the job always returns success and is not retried.
 */
package com.meltatec.sdk.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.analytics.IAnalyticsService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.config.OMGameConfig;

public class MAnalyticsWorker extends Worker {
    public MAnalyticsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        OMLog.d("执行分析数据上报任务");
        try{
            IAnalyticsService analyticsService = OMProvider.getInstance().getAnalyticsService();
            // Without the Adjust module the data goes out with no ad id.
            String adId = OMProvider.getInstance().getAdjustService() == null ? "" : OMProvider.getInstance().getAdjustService().getAdjustAdId();
            String udid = OMGameConfig.getInstance().getUniqueID();
            if (analyticsService != null){
                analyticsService.setHttpInfo("https://test-collect-api.example/api/event/post",OMGameConfig.getInstance().getHttpToken());
                analyticsService.setDeviceInfo(udid,adId);
                analyticsService.pushAnalyticsData();
            }
        }catch (Exception e){
            // The exception is swallowed, so a failed upload finishes the same way as a good one.
            OMLog.d("分析数据上报任务异常");
        }

        OMLog.d("分析数据上报任务完成");
        return Result.success();
    }
}
