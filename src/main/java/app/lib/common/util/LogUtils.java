/*
 * Thin wrapper that sends debug messages through android.util.Log.d.
 */
package app.lib.common.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
