/*
 * Keeps a JSON array of diagnostic log entries in cache/novacachelog.dat, one entry per sign, and
 * starts the flush scheduler when a failure or a reversal is recorded. logStep and logFailure feed
 * recordLog, which queues a task that takes the write lock, reads the file, merges the record
 * through mergeLog, buildEntry and addDetail, and rewrites the file. readLog takes the read lock;
 * the lock is reentrant, so a thread that holds the write lock can still read. RemoveLogTask uses
 * the same lock.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

import app.apk.signing.ApkSigningUtils;

public class LogCache {
    public Context context;
    public static volatile LogCache instance;

    public LogCache(Context context) {
        this.context = context;
    }

    /**
     * Returns the first instance created; the context passed on later calls is ignored.
     */
    public static LogCache getInstance(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new LogCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Cached pools can run queued writes on several threads at once; the write lock is what keeps
     * their read-merge-write cycles from interleaving.
     */
    public static ExecutorService writeExecutor = Executors.newCachedThreadPool();
    public static ExecutorService readExecutor = Executors.newCachedThreadPool();

    /**
     * Readers share the read lock, while recordLog and RemoveLogTask hold the write lock across
     * their whole read-modify-write.
     */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Records a type 1 step with code 601 under sign, starting at time t; reversal alone decides
     * whether a flush is scheduled.
     */
    public void logStep(long t, String sign, String step, boolean reversal) {
        recordLog(t, 601, step, "", "", sign, 1, reversal);
    }

    /**
     * Records a type 3 failure with the given code. A t of -1 makes the entry start now, and type
     * 3 always schedules a flush.
     */
    public void logFailure(String errMsg, int code, String sign) {
        recordLog(-1, code, "", "", errMsg, sign, 3, true);
    }

    /**
     * Returns the file text with line breaks dropped by the readLine join. A missing file throws
     * here, the exception is printed, and an empty string comes back.
     */
    public String readLog() {

        if (context == null) {
            return "";
        }

        BufferedInputStream inStream = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            lock.readLock().lock();
            String fileName = context.getApplicationContext().getCacheDir().getAbsolutePath() + "/cache/novacachelog.dat";
            File file = new File(fileName);
            inStream = new BufferedInputStream(new FileInputStream(file));
            reader = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8), 5 * 1024 * 1024);
            String read;
            while ((read = reader.readLine()) != null) {
                builder.append(read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                lock.readLock().unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    /**
     * Parameters pass straight to mergeLog; type selects the detail field that addDetail fills: 1
     * for step, 2 for params, 3 for response.
     */
    public final void recordLog(final long t, final int code, final String step, final String params, final String errMsg, final String sign, final int type, final boolean reversal) {

        if (context == null) {
            return;
        }

        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    lock.writeLock().lock();
                    // Called before the read so the log file exists.
                    File file = getLogFile(LogCache.this, "/novacachelog.dat");

                    // 清除换行符，否则log存到文件中会多行
                    String oldLogJson = readLog().replaceAll("[\b\r\n\t]*", "");

                    String newLogJson = mergeLog(LogCache.this, oldLogJson, t, code, step, params, errMsg, sign, type, reversal);

                    // An empty result from mergeLog means parsing failed, and writeFile then skips
                    // the write, so the old log stays.
                    writeFile(LogCache.this, newLogJson, file);
                    lock.writeLock().unlock();

                    // Runs after the write lock is released, so starting the timer never happens
                    // under the file lock.
                    scheduleFlush(LogCache.this, type, reversal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns the updated array as text, or an empty string if any step throws. Every entry whose
     * sign equals the non-empty sign gets a new code, endTime, cost and msg detail in place. With
     * no match, or with an empty sign, a fresh entry from buildEntry is appended.
     */
    public static String mergeLog(LogCache cache, String oldLogJson,
                                  long t, int code,
                                  String step, String params, String errMsg,
                                  String sign, int type, boolean reversal) {
        JSONArray contentArray = null;
        try {
            contentArray = TextUtils.isEmpty(oldLogJson) ? new JSONArray() : new JSONArray(oldLogJson);
            // With an empty array there is nothing to search, so the record becomes entry 0.
            if (contentArray.length() < 1) {
                JSONObject item = cache.buildEntry(t, code, step, params, errMsg, sign, type);
                contentArray.put(item);
            } else {
                int signIndex = -1;
                for (int i = 0; i < contentArray.length(); i++) {
                    JSONObject object = contentArray.optJSONObject(i);
                    String entrySign = object.optString("sign");
                    if (!TextUtils.isEmpty(sign) && entrySign.equals(sign)) {
                        signIndex = i;
                        String msg = object.optString("msg");
                        object.put("code", code);
                        long newEndTime = System.currentTimeMillis();
                        object.put("endTime", ApkSigningUtils.formatTime(newEndTime));
                        if (object.has("startTime")) {
                            String startTime = object.optString("startTime");
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                            // Example: startTime 10:00:00:000 and now 10:00:02:500 give cost 2500;
                            // if startTime does not parse, startMills stays -1 and cost is now
                            // plus 1.
                            long startMills = -1;
                            try {
                                Date date = format.parse(startTime);
                                if (date != null) {
                                    startMills = date.getTime();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            object.put("cost", newEndTime - startMills);
                        }
                        // msg holds a JSON object stored as a string, so it is parsed, extended
                        // and stored back as a string. A msg that is not valid JSON throws and
                        // makes the whole merge return empty.
                        object.put("msg", cache.addDetail(type, new JSONObject(msg), step, params, errMsg).toString());
                        contentArray.put(i, object);
                    }
                }
                if (signIndex == -1) {
                    JSONObject item = cache.buildEntry(t, code, step, params, errMsg, sign, type);
                    contentArray.put(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            contentArray = null;
        }

        return contentArray != null ? contentArray.toString() : "";
    }

    /**
     * startTime is t, or now when t is -1. cost is now minus t, so it is 0 when t is -1; t = 1000
     * and now = 1600 give 600. sign is stored only when non-empty, and entries without a sign can
     * never be matched by mergeLog or RemoveLogTask.
     */
    public final JSONObject buildEntry(long t, int code,
                                      String step, String params, String errMsg,
                                      String sign, int type) {
        JSONObject main = new JSONObject();

        String startTime = "";
        String endTime = "";
        long endTimeMills = System.currentTimeMillis();
        try {
            startTime = t == -1 ? ApkSigningUtils.formatTime(System.currentTimeMillis()) : ApkSigningUtils.formatTime(t);
            endTime = endTimeMills == -1 ? endTime : ApkSigningUtils.formatTime(endTimeMills);
            main.put("startTime", startTime);
            if (endTimeMills != -1) {
                main.put("endTime", endTime);
                main.put("cost", endTimeMills - (t == -1 ? endTimeMills : t));
            }
            main.put("code", code);
            if (!TextUtils.isEmpty(sign)) {
                main.put("sign", sign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 细节详情
        JSONObject detailObject = new JSONObject();
        try {
            detailObject = addDetail(type, detailObject, step, params, errMsg);
            // Stored as a string rather than a nested object, which is why mergeLog parses msg
            // before adding to it.
            main.put("msg", detailObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return main;
    }

    /**
     * Changes msgJson in place and returns it. Type 1 appends step, type 2 sets params from
     * the request params, and type 3 sets response from errMsg. Other types leave it unchanged.
     */
    public final JSONObject addDetail(int type, JSONObject msgJson,
                                      String step, String params, String errMsg) {

        if (type == 1) {
            // 步骤详情
            try {
                if (msgJson.has("step")) {
                    String oldStep = msgJson.optString("step");
                    // Steps accumulate one per line: "a" and then "b" give "a\nb".
                    msgJson.put("step", String.format("%s\n%s", oldStep, step));
                } else {
                    msgJson.put("step", step);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            // 请求参数和接口状态
            try {
                msgJson.put("params", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            // 错误消息（失败事件）
            try {
                msgJson.put("response", errMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return msgJson;
    }

    /**
     * Overwrites file with newLogJson. Empty text writes nothing, so an empty merge result never
     * clears the log.
     */
    public static void writeFile(LogCache cache, String newLogJson, File file) {

        if (!TextUtils.isEmpty(newLogJson)) {
            try {
                FileOutputStream outStream = new FileOutputStream(file);
                outStream.write(newLogJson.getBytes());
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the flush timer only for type 3 or reversal, and only while the scheduler is not
     * running. running is set before scheduling and checked again under the lock, so later calls
     * skip this block.
     */
    public static void scheduleFlush(LogCache cache, int type, boolean reversal) {
        // 需要把日志数据反馈到服务端
        if ((type == 3 || reversal) && !FlushScheduler.getInstance(cache.context).running) {
            FlushScheduler scheduler = FlushScheduler.getInstance(cache.context);
            synchronized (scheduler) {
                if (scheduler.running) {
                    return;
                }
                if (scheduler.timer == null) {
                    scheduler.timer = new Timer();
                }
                scheduler.running = true;
                try {
                    if (scheduler.context != null) {
                        if (scheduler.timer == null) {
                            scheduler.timer = new Timer();
                        }
                        // 每10秒反馈一次
                        scheduler.timer.schedule(new FlushTask(scheduler), 0L, 10000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes sure cache/ under the app cache directory and the named file both exist, then returns
     * the file; creation failures are only printed. The leading slash in name still resolves
     * inside dir.
     */
    public static File getLogFile(LogCache cache, String name) {
        File dir = new File(cache.context.getApplicationContext().getCacheDir().getAbsolutePath(), "cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
