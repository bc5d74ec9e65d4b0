/*
 * Runnable that defers one tracking call: when run, it passes the stored event name and parameter
 * map to the EventManager singleton.
 */
package app.core;

import app.report.launch.EventManager;

import java.util.HashMap;

public class HioEventTask implements Runnable{

    public final String eventName;
    public final HashMap params;

    public HioEventTask(String eventName, HashMap params){
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void run() {
        //事件埋点
        EventManager.getInstance().trackEvent(eventName, params);
    }
}
