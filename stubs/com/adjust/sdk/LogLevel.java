// Stand-in for the Adjust Android SDK v4 (not served by any registry here): the log levels the caller picks.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, SUPRESS
}
