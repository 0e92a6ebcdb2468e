/*
 * Callback through which a download reports its progress as an integer rate.
 */
package com.quavavex.huaxiatiku.utils;

public interface DownloadProgressListener {
    void onDownloadRateChange(int rate);
}
