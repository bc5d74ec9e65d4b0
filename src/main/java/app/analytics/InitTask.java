/*
 * Background startup work for analytics: loads the event configuration, fills AnalyticsManager's
 * device and app fields, then starts the event-options and client-IP requests. The config comes
 * from the JSON saved by EventJsonCallback when there is one, and otherwise from the bundled raw
 * resource. Any exception, such as malformed JSON, is caught and logged, and every step after the
 * failing one is skipped.
 */
package app.analytics;

import app.sdk.net.SdkApiClient;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.utils.AppUtils;
import com.meltatec.sdk.utils.AssetsUtils;

import org.json.JSONObject;

public class InitTask implements Runnable {

    public final AnalyticsManager manager;

    public InitTask(AnalyticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            SharedPreferences prefs = manager.context.getSharedPreferences(
                    "MELTATEC_SDK_ANALYTICS_PREFERENCE", Context.MODE_PRIVATE);
            // The JSON text saved by EventJsonCallback; an empty value means none was saved yet.
            String savedJson = prefs.getString("om_event_json", "");

            String json;
            // A saved config always takes precedence, so once a download has been stored, the
            // bundled resource is no longer read.
            if ("".equals(savedJson)) {
                json = AssetsUtils.getRawData(manager.context, R.raw.omgsdk_event);
            } else {
                json = savedJson;
            }

            // Returning here leaves the device fields unset and sends neither request.
            if (json == null || json.isEmpty()) {
                OMLog.e("om analytics config json file is null");
                return;
            }
            OMLog.json(json);
            // Parsing happens before the device fields are filled, so a malformed config throws
            // into the catch below and also skips both network requests.
            manager.events = new JSONObject(json);

            manager.deviceId = OMGameConfig.getInstance().getUniqueID();
            manager.deviceBrand = OMGameConfig.getInstance().getDeviceBrand();
            manager.resolution = OMGameConfig.getInstance().getDeviceResolution();
            manager.deviceSalesName = OMGameConfig.getInstance().getDeviceSaleName();
            manager.deviceMemory = OMGameConfig.getInstance().getDeviceMemory();
            manager.networkType = OMGameConfig.getInstance().getDeviceNetType();
            manager.abi = OMGameConfig.getInstance().getAbi();
            manager.carrierName = OMGameConfig.getInstance().getNetworkOperator();
            manager.sdkVersion = "1.8.46";
            manager.gameVersion = AppUtils.getAppVersionName(manager.context);
            manager.osVersion = AppUtils.getSystemVersion();

            // 这里进行网络请求访问具体配置

            //获取游戏事件数据
            long eventStartTime = System.currentTimeMillis();
            SdkApiClient eventClient = SdkApiClient.getInstance();
            EventUpdateCallback eventUpdateCallback = new EventUpdateCallback(manager, eventStartTime);
            eventClient.request("/option/game_app/options/v2", eventClient.commonParams.signParams(null),
                    eventClient.commonParams.getHeaders(), new app.sdk.net.EventUpdateCallback(eventClient, eventUpdateCallback));

            //获取当前ip地址
            long ipStartTime = System.currentTimeMillis();
            SdkApiClient ipClient = SdkApiClient.getInstance();
            CurrentIpCallback currentIpCallback = new CurrentIpCallback(manager, ipStartTime);
            ipClient.request("/sdk/tool/client_ip", ipClient.commonParams.signParams(null),
                    ipClient.commonParams.getHeaders(), new app.sdk.net.CurrentIpCallback(ipClient, currentIpCallback));
        } catch (Exception e) {
            OMLog.e("om analytics config json file has error：" + e.getMessage());
        }
    }
}
