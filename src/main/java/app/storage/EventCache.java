/*
 * Keeps events that need delivery feedback in one JSON array file, cache/novacachedata.dat under
 * the app cache directory, and starts the retry scheduler after each save. saveEvent queues a
 * read-merge-write on the single-thread writeExecutor. insertEvent decides whether the new event
 * replaces a matching entry or is appended. readCache returns the raw file text. getInstance hands
 * out one shared instance and keeps the context from the first call.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCache {
    public Context context;

    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance from any
     * thread.
     */
    public static volatile EventCache instance;

    /**
     * One thread, so saves and removals read and rewrite the file in turn.
     */
    public static ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    public EventCache(Context context) {
        this.context = context;
    }

    /**
     * Later calls get the first instance whatever context they pass; an instance built with a null
     * context makes saveEvent a no-op and readCache return an empty string.
     */
    public static EventCache getInstance(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once. The read, merge and write run on writeExecutor, and any failure there is
     * only printed.
     */
    public synchronized void saveEvent(final String eventJson) {
        if (context == null) {
            return;
        }
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getApplicationContext().getCacheDir().getAbsolutePath(), "cache");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The directory and file name must match the path that readCache and
                // EventCacheWriter build, or saves and reads would use different files.
                File file = new File(dir, "/novacachedata.dat");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream outStream = null;
                // The read runs on the writer thread, so the array merged here already includes
                // every save queued before it.
                String eventCacheStr = readCache();
                try {
                    JSONArray cacheArray;
                    if (TextUtils.isEmpty(eventCacheStr)) {
                        cacheArray = new JSONArray();
                    } else {
                        cacheArray = new JSONArray(eventCacheStr);
                    }
                    JSONObject newEventObject = new JSONObject(eventJson);
                    // A missing event_type reads as an empty string; like any type outside the
                    // five below, it returns before the write and leaves the file as it was.
                    String newEventType = newEventObject.optString("event_type");
                    // 本地只缓存需要反馈的事件类型
                    if (!(newEventType.equals("APP_LAUNCH") || newEventType.equals("USER_LOGIN")
                            || newEventType.equals("CREATE_ROLE") || newEventType.equals("USER_PAY")
                            || newEventType.equals("AD_SHOW_SUCCESS"))) {
                        return;
                    }

                    // insertEvent changes both cacheArray and newEventObject, adding saveTime and
                    // possibly imei or oaid.
                    insertEvent(EventCache.this, cacheArray, newEventObject);

                    String jsonString = cacheArray.toString();
                    // FileOutputStream truncates the file, so each save rewrites the whole array.
                    outStream = new FileOutputStream(file);
                    outStream.write(jsonString.getBytes());
                    outStream.close();

                    // 需要启用定时任务检测事件发送状态
                    if (!RetryScheduler.getInstance(context).running) {
                        RetryScheduler.getInstance(context).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Merges object into cacheArray in place. Entries match on the pair ssid plus event_type, and
     * only the first match counts. Every stored event gets saveTime set to now; RemoveEventTask
     * later deletes entries by that value.
     */
    public static void insertEvent(EventCache cache, JSONArray cacheArray, JSONObject object) {
        // An empty cache needs no matching, so the event is stamped and appended.
        if (cacheArray.length() == 0) {
            try {
                object.put("saveTime", System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
            cacheArray.put(object);
            return;
        }

        String eventType = object.optString("event_type");
        String ssid = object.optString("ssid");
        String imei = object.optString("imei");
        String oaid = object.optString("oaid");

        int eventIndex = -1;
        String realImei = "", realOaid = "";
        for (int i = 0; i < cacheArray.length(); i++) {
            JSONObject item = cacheArray.optJSONObject(i);
            String itemSsid = item.optString("ssid");
            String itemEventType = item.optString("event_type");
            String itemImei = item.optString("imei");
            String itemOaid = item.optString("oaid");

            // Every entry scanned, up to and including the match, gets a blank imei or oaid filled
            // from the new event, so older cached events pick up ids that became known later.
            try {
                if (TextUtils.isEmpty(itemImei) && !TextUtils.isEmpty(imei)) {
                    item.put("imei", imei);
                }
                if (TextUtils.isEmpty(itemOaid) && !TextUtils.isEmpty(oaid)) {
                    item.put("oaid", oaid);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: cache [{ssid:a, event_type:APP_LAUNCH, imei:X}] and a new APP_LAUNCH event
            // for ssid a with a blank imei give eventIndex 0 and realImei X.
            if (ssid.equals(itemSsid) && eventType.equals(itemEventType)) {
                eventIndex = i;
                // 取匹配事件原有的imei/oaid
                realImei = itemImei;
                realOaid = itemOaid;
                break;
            }
        }

        if (eventIndex != -1) {
            try {
                if (TextUtils.isEmpty(imei) && !TextUtils.isEmpty(realImei)) {
                    object.put("imei", realImei);
                }
                if (TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(realOaid)) {
                    object.put("oaid", realOaid);
                }
                object.put("saveTime", System.currentTimeMillis());
                // USER_PAY and AD_SHOW_SUCCESS are appended even on a match, so each occurrence is
                // kept. Other types overwrite the matched slot, which keeps one entry per ssid and
                // type. With [A, B], a USER_PAY matching index 1 gives [A, B, new]; a CREATE_ROLE
                // matching index 1 gives [A, new].
                if (eventType.equals("USER_PAY") || eventType.equals("AD_SHOW_SUCCESS")) {
                    cacheArray.put(cacheArray.length(), object);
                } else {
                    cacheArray.put(eventIndex, object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                object.put("saveTime", System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
            cacheArray.put(object);
        }
    }

    /**
     * Lines are joined without separators, so line breaks in the file are dropped. Returns an
     * empty string when the context is null or the file is absent.
     */
    public String readCache() {
        if (context == null) {
            return "";
        }
        BufferedInputStream inStream = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String fileName = context.getApplicationContext().getCacheDir().getAbsolutePath() + "/cache/novacachedata.dat";
        File file = new File(fileName);
        if (file.exists()) {
            try {
                inStream = new BufferedInputStream(new FileInputStream(file));
                reader = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8), 5 * 1024 * 1024);
                String read;
                while ((read = reader.readLine()) != null) {
                    builder.append(read);
                }
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return builder.toString();
    }
}
