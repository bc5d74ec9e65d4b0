/*
 * Printer for the logging library that adds each line to the shared log queue instead of writing
 * it. A line is flattened with the current time only when remote logging is on or the level is
 * ERROR, so errors are queued even with remote logging off.
 */
package com.meltatec.omgbase.log;

import android.util.Log;

import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.RemotePrinter;

public class MLogRemotePrinter extends RemotePrinter {

    public Flattener2 flattener;

    public String flattenedLog;

    public MLogRemotePrinter() {
        super();
        flattener = new ClassicFlattener();
    }

    @Override
    public synchronized void println(int level, String tag, String msg) {
        if (OMLog.isRemoteLog() || level == Log.ERROR) {
            long timestamp = System.currentTimeMillis();
            flattenedLog = flattener.flatten(timestamp, level, tag, msg).toString();
            MLogMessageQueue.getInstance().enqueue(flattenedLog);
        }
    }
}
