// Stand-in for DBFlow's FlowLog: keeps the minimum logging level the app sets.
package com.raizlabs.android.dbflow.config;

public class FlowLog {
    private static Level minimumLevel;

    public enum Level { W }

    public static void setMinimumLoggingLevel(Level level) {
        minimumLevel = level;
    }
}
