/*
 * Keeps two process-wide switches in static fields; both are false until a setter runs, and each
 * setter just overwrites the current value.
 */
package lib.app.core.config.runtime.util;

// 运行时的调试与日志开关
public class RuntimeFlags {
    private static boolean debugMode;
    private static boolean logEnabled;

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
