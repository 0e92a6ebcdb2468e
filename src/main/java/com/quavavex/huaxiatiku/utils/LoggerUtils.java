package com.quavavex.huaxiatiku.utils;

import android.util.Log;

/**
 * 描述：日志工具 <br/>
 */
public class LoggerUtils {

    /**
     * 记录系统错误性的日志（一般是非业务性错误，系统未发现的错误）
     * @param message 错误消息
     * @param ex 异常信息
     */
    public static void logError(String message, Throwable ex) {
        // All errors use the tag "error" and logInfo uses "info", so logcat can be filtered by
        // these two tags.
        Log.e("error", message, ex);
    }

    /**
     * 记录信息日志（非错误）
     * @param message 提示性类信息
     */
    public static void logInfo(String message) {
        Log.i("info", message);
    }

}
