/*
 * Overwrites the event cache file with the given JSON array text, creating cache/novacachedata.dat
 * and its directory if needed. json is parsed before the stream opens, so text that is not an
 * array throws, is printed, and leaves the file's contents unchanged. RemoveEventTask calls run
 * directly on its own thread.
 */
package app.storage;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;

public class EventCacheWriter implements Runnable {
    public final EventCache owner;
    public final String json;

    public EventCacheWriter(EventCache owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        File dir = new File(owner.context.getApplicationContext().getCacheDir().getAbsolutePath(), "cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "/novacachedata.dat");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            String jsonString = new JSONArray(json).toString();
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(jsonString.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
