/*
 * Routes named game events to several optional analytics services, gated by a JSON table of known
 * event names held in events. A lazily created shared instance is set up through init, which
 * starts a background InitTask on the disk executor and captures each service handle from the
 * provider. logEvent copies device fields into a separate Bundle for analytics, then fills the
 * caller's Bundle with omgsdk_ device keys and passes it in turn to adjust, firebase and facebook,
 * removing the device keys before the latter two. Recharge events that succeed are also reported
 * as purchase events, under ids looked up in the same table.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.analytics.IAnalyticsService;
import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.hio.IHioService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.omgbase.trackingio.ITrackingioService;
import com.meltatec.sdk.config.OMGameConfig;

import org.json.JSONObject;

public class AnalyticsManager {

    /**
     * Shared instance, created on the first getInstance call while holding lock.
     */
    public static AnalyticsManager instance;
    /**
     * Monitor guarding creation of instance in getInstance.
     */
    public static Object lock = new Object();

    public Context context;
    /**
     * Event table keyed by event name; each entry is an object that may hold adjust (an adjust
     * event id) and re_name. Names absent from it are dropped by logEvent.
     */
    public JSONObject events;
    /**
     * Device details read by logEvent; null or empty values are left out of the omgsdk_ keys. This
     * class assigns only deviceId (in init) and deviceMemory (in logEvent); the others are only
     * read here.
     */
    public String deviceId;
    public String networkType;
    public String osVersion;
    public String sdkVersion;
    public String gameVersion;
    public String resolution;
    public String deviceMemory;
    public String deviceBrand;
    public String deviceIp;
    public String deviceSalesName;
    public String carrierName;
    public String abi;
    /**
     * Added to params only for sdk_login events, and only when the caller did not supply a token.
     */
    public String pushToken;

    /**
     * Service handles taken from the provider in init; each may be null, and logEvent checks each
     * one before use.
     */
    public IFacebookService facebook;
    public IAdjustService adjust;
    public IToutiaoService toutiao;
    public IHioService hio;
    public IDmpService dmp;
    public IFirebaseService firebase;
    public IAnalyticsService analytics;
    public ITrackingioService trackingIo;

    /**
     * InitTask runs on the disk executor and is not awaited, so init returns before it finishes.
     */
    public void init(Application app, boolean test){

        this.context = app.getApplicationContext();

        OMAppExecutors
                .getInstance()
                .diskIO()
                .execute(new InitTask(this));

        // The push token is requested only when the firebase handle exists; the callback receives
        // this manager.
        firebase = OMProvider.getInstance().getFirebaseService();
        if(firebase != null){
            firebase.getPushToken(new PushTokenCallback(AnalyticsManager.this));
        }
        facebook = OMProvider.getInstance().getFacebookService();
        adjust = OMProvider.getInstance().getAdjustService();
        toutiao = OMProvider.getInstance().getToutiaoService();
        hio = OMProvider.getInstance().getHioService();
        dmp = OMProvider.getInstance().getDmpService();
        // deviceId is read from the game config on the calling thread, so it is set by the time
        // init returns.
        deviceId = OMGameConfig.getInstance().getUniqueID();
        analytics = OMProvider.getInstance().getAnalyticsService();
        trackingIo = OMProvider.getInstance().getTrackingioService();


    }

    /**
     * Everything runs inside one try block: any exception, including one from a null params, is
     * logged and ends the call, so services not yet reached get nothing. params is modified in
     * place, so the caller sees the keys added and removed below.
     */
    public void logEvent(String eventName, Bundle params){

        try {

            JSONObject eventConfig;

            // An event absent from the table is sent to no service; for example, with events null
            // every call logs and returns here.
            if(events != null && events.length() > 0 && events.has(eventName)){
                eventConfig = events.getJSONObject(eventName);
            }else{
                eventConfig = null;
            }

            if(eventConfig == null){
                OMLog.d("omevent not found：" + eventName);
                return;
            }

            // analytics gets its own Bundle, so keys added to params further down never reach it.
            // The device fields are put first, so caller keys of the same name overwrite them; for
            // example, a caller ip replaces deviceIp.
            if(analytics != null){
                Bundle new_bundle = new Bundle();
                new_bundle.putString("ram_size",deviceMemory);
                new_bundle.putString("resolution",resolution);
                new_bundle.putString("network_type",networkType);
                new_bundle.putString("os","android");
                new_bundle.putString("os_version",osVersion);
                new_bundle.putString("sdk_version",sdkVersion);
                new_bundle.putString("game_version",gameVersion);
                new_bundle.putString("device_id",deviceId);
                new_bundle.putString("ip",deviceIp);
                // Only non-empty String values are copied; Bundle.getString returns null for
                // values of other types, so such entries are dropped.
                for (String key:params.keySet()){
                    String value= params.getString(key);
                    if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
                        new_bundle.putString(key,value);
                    }
                }

                // The adjust ad id is passed to analytics before each event, but only when adjust
                // exists.
                if(adjust != null){
                  String  adId= adjust.getAdjustAdId();
                    analytics.setDeviceInfo(deviceId,adId);
                }
                analytics.logEvent(eventName,new_bundle);

            }

            // Each omgsdk_ key is filled only if the caller left it empty and a value is known, so
            // caller values take precedence.
            if (TextUtils.isEmpty(params.getString("omgsdk_user_id")) && OMGameConfig.getInstance().getUser() != null && !TextUtils.isEmpty(OMGameConfig.getInstance().getUser().getUser_id())) {
                params.putString("omgsdk_user_id", OMGameConfig.getInstance().getUser().getUser_id());
            }

            if (TextUtils.isEmpty(params.getString("omgsdk_device_id")) && !TextUtils.isEmpty(deviceId)) {
                params.putString("omgsdk_device_id", deviceId);
            }
            if (TextUtils.isEmpty(params.getString("omgsdk_device_memory")) && !TextUtils.isEmpty(deviceMemory)) {
                // deviceMemory itself is rewritten, so the unit swap to GB carries over to later
                // calls too.
                if (deviceMemory.contains("吉字节")) {
                    deviceMemory = deviceMemory.replace("吉字节", "GB");
                }
                params.putString("omgsdk_device_memory", deviceMemory);
            }
            if (TextUtils.isEmpty(params.getString("omgsdk_device_resolution")) && !TextUtils.isEmpty(resolution)) {
                params.putString("omgsdk_device_resolution", resolution);
            }
            if (TextUtils.isEmpty(params.getString("omgsdk_device_network")) && !TextUtils.isEmpty(networkType)) {
                params.putString("omgsdk_device_network", networkType);
            }

            // Always overwritten with whole seconds since the epoch; for example, 1700000000999 ms
            // becomes 1700000000.
            params.putString("initiative_event_time", String.valueOf(System.currentTimeMillis() / 1000));

            // Push token, IP, SDK version, brand and sales name are added only for sdk_login.
            if (TextUtils.equals(eventName,"sdk_login")){
                if(TextUtils.isEmpty(params.getString("omgsdk_push_token")) && !TextUtils.isEmpty(pushToken)){
                    params.putString("omgsdk_push_token", pushToken);
                }
                if (TextUtils.isEmpty(params.getString("omgsdk_device_ip")) && !TextUtils.isEmpty(deviceIp)) {
                    params.putString("omgsdk_device_ip", deviceIp);
                }
                params.putString("omgsdk_version", "1.8.46");
                if (TextUtils.isEmpty(params.getString("omgsdk_device_brand")) && !TextUtils.isEmpty(deviceBrand)) {
                    params.putString("omgsdk_device_brand", deviceBrand);
                }
                if (TextUtils.isEmpty(params.getString("omgsdk_device_sales_name")) && !TextUtils.isEmpty(deviceSalesName)) {
                    params.putString("omgsdk_device_sales_name", deviceSalesName);
                }
                
            }

            String adjustEventId;

            // the rename value is read but not used
            if(eventConfig.has("re_name")){
                eventConfig.optString("re_name");
            }

            // The adjust id is the table's adjust value when present, otherwise the event name
            // itself.
            if(eventConfig.has("adjust")){
                adjustEventId = eventConfig.optString("adjust");
            }else{
                adjustEventId = eventName;
            }

            boolean buyEvent = false;

            // A recharge counts as a purchase only when recharge_status is success, or, if
            // recharge_status is empty, when action is success. For example, no recharge_status
            // and action success gives buyEvent true.
            if("recharge".equals(eventName)){
                try{
                    String status = params.getString("recharge_status");
                    if(TextUtils.isEmpty(status)){
                        status = params.getString("action");
                    }
                    if("success".equals(status)){
                        buyEvent = true;
                    }
                }catch (Exception ex){
                    OMLog.e("error:" + ex.getMessage());
                }
            }

            // An empty id means that event is skipped. The firebase ids are event names rather
            // than adjust ids, and facebook uses them too.
            String adjustRechargedEventId = "";
            String adjustConsumeEventId = "";
            String firebaseRechargedEventId = "";
            String firebaseConsumeEventId = "";
            String firebaseCustomEventId = eventName;
            String rechargeUnit = "";
            String rechargeValue = "";
            String rechargeOrderId = "";

            if(buyEvent) {
                rechargeValue = params.getString("recharge_value");
                rechargeUnit = params.getString("recharge_unit");
                rechargeOrderId = params.getString("recharge_order_id");

                // An sdk_recharged entry in the table enables a recharged purchase event. Its
                // adjust id is used only if non-empty, while the firebase name is set whenever the
                // entry exists.
                JSONObject rechargedEvent = getEventConfig("sdk_recharged");
                if (rechargedEvent != null) {
                    if (!TextUtils.isEmpty(rechargedEvent.optString("adjust"))) {
                        adjustRechargedEventId = rechargedEvent.optString("adjust");
                    }
                    firebaseRechargedEventId = "sdk_recharged";
                }

                String statusId = params.getString("status_id");
                if (!TextUtils.isEmpty(statusId)) {
                    // Per-status entry; for example, status_id 3 looks up sdk_recharge_3, and if
                    // it is found, adjust and firebase also log a consume event under it.
                    JSONObject rechargeConfig = getEventConfig("sdk_recharge_" + statusId);
                    if (rechargeConfig != null) {
                        if (!TextUtils.isEmpty(rechargeConfig.optString("adjust"))) {
                            adjustConsumeEventId = rechargeConfig.optString("adjust");
                        }
                        firebaseConsumeEventId = "sdk_recharge_" + statusId;
                    }
                }
            }

            if(adjust != null){
                // These two keys are added just for adjust and removed again before firebase and
                // facebook.
                params.putString("omgsdk_carrier_name_NO_FRB", carrierName);
                params.putString("omgsdk_device_abi_NO_FRB", abi);

                // For a purchase, adjust first gets the consume event if there is one. It then
                // gets either the plain event plus a recharge event under the sdk_recharged id,
                // or, without that id, a single recharge event under adjustEventId.
                if(buyEvent){
                    if(!TextUtils.isEmpty(adjustConsumeEventId)){
                        OMLog.d("添加Adjust：" + adjustConsumeEventId + "事件");
                        adjust.logEvent(adjustConsumeEventId, params);
                    }

                    if(!TextUtils.isEmpty(adjustRechargedEventId)){
                        OMLog.d("添加Adjust：" + adjustEventId + "事件");
                        adjust.logEvent(adjustEventId, params);

                        OMLog.d("添加Adjust：" + adjustRechargedEventId + "购买事件");
                        adjust.logRechargeEvent(adjustRechargedEventId, rechargeValue, rechargeUnit, rechargeOrderId, params);
                    }else{
                        OMLog.d("添加Adjust：" + adjustEventId + "购买事件");
                        adjust.logRechargeEvent(adjustEventId, rechargeValue, rechargeUnit, rechargeOrderId, params);
                    }
                }else{
                    OMLog.d("添加Adjust：" + adjustEventId + "事件");
                    adjust.logEvent(adjustEventId, params);
                }
            }else{
                OMLog.d("adjust analytics 不可用");
            }

            if(firebase != null){
                // Removing the device keys here also changes params for facebook; facebook repeats
                // the removals so they still happen when firebase is null.
                params.remove("omgsdk_device_memory");
                params.remove("omgsdk_device_resolution");
                params.remove("omgsdk_device_network");
                params.remove("omgsdk_device_ip");
                params.remove("omgsdk_device_id");
                params.remove("omgsdk_push_token");
                params.remove("omgsdk_device_brand");
                params.remove("omgsdk_device_sales_name");
                params.remove("omgsdk_carrier_name_NO_FRB");
                params.remove("omgsdk_device_abi_NO_FRB");

                // For a purchase, the consume and recharged events go first; the event's own name
                // is logged in every case.
                if(buyEvent) {
                    if (!TextUtils.isEmpty(firebaseConsumeEventId)) {
                        OMLog.d("添加Firebase：" + firebaseConsumeEventId + "事件");
                        firebase.logEvent(firebaseConsumeEventId, params);
                    }

                    if (!TextUtils.isEmpty(firebaseRechargedEventId)) {
                        OMLog.d("添加Firebase：" + firebaseRechargedEventId + "事件");
                        firebase.logEvent(firebaseRechargedEventId, params);
                    }
                }
                OMLog.d("添加Firebase：" + firebaseCustomEventId + "事件");
                firebase.logEvent(firebaseCustomEventId, params);
            }else{
                OMLog.d("firebase analytics 不可用");
            }

            if(facebook != null){
                params.remove("omgsdk_device_memory");
                params.remove("omgsdk_device_resolution");
                params.remove("omgsdk_device_network");
                params.remove("omgsdk_device_ip");
                params.remove("omgsdk_device_id");
                params.remove("omgsdk_push_token");
                params.remove("omgsdk_device_brand");
                params.remove("omgsdk_device_sales_name");
                params.remove("omgsdk_carrier_name_NO_FRB");
                params.remove("omgsdk_device_abi_NO_FRB");

                // facebook mirrors adjust's purchase flow but uses event names: eventName for the
                // plain event and the firebase ids for the consume and recharged events.
                if(buyEvent){
                    if(!TextUtils.isEmpty(firebaseConsumeEventId)){
                        OMLog.d("添加Facebook：" + firebaseConsumeEventId + "事件");
                        facebook.logEvent(firebaseConsumeEventId, params);
                    }

                    if(!TextUtils.isEmpty(firebaseRechargedEventId)){
                        OMLog.d("添加Facebook：" + eventName + "事件");
                        facebook.logEvent(eventName, params);

                        OMLog.d("添加Facebook：" + firebaseRechargedEventId + "购买事件");
                        facebook.logRechargeEvent(firebaseRechargedEventId, rechargeValue, rechargeUnit, rechargeOrderId, params);
                    }else{
                        OMLog.d("添加Facebook：" + eventName + "购买事件");
                        facebook.logRechargeEvent(eventName, rechargeValue, rechargeUnit, rechargeOrderId, params);
                    }
                }else{
                    OMLog.d("添加Facebook：" + eventName + "事件");
                    facebook.logEvent(eventName, params);
                }

            }else{
                OMLog.d("facebook analytics 不可用");
            }

        }catch (Exception ex){
            OMLog.e("om event add has error:" + ex.getMessage());
        }


    }

    /**
     * Creation happens under lock, so concurrent first calls all get the same instance.
     */
    public static  AnalyticsManager getInstance(){
        synchronized (lock){
            if(instance == null){
                instance = new AnalyticsManager();
            }
            return instance;
        }
    }



    /**
     * Returns the table entry for event, or null when the table is null or empty, lacks the name,
     * or holds a non-object entry. In that last case getJSONObject throws and the stack trace is
     * printed.
     */
    public JSONObject getEventConfig(String event){
        try {
            if(events != null && events.length() > 0 && events.has(event)){
                return events.getJSONObject(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
