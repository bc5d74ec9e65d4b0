// Stand-in for ByteDance RangersAppLog (not served by any registry): receives the SDK's log lines.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
