/*
 * Loads an image from a URL into an ImageView through AQuery; an exception while starting the load
 * is logged with the URL instead of thrown.
 */
package com.quavavex.huaxiatiku.utils;

import android.widget.ImageView;

import com.androidquery.AQuery;

public class ImageLoadUtils {

    public static void loadImageFromUrl(ImageView imgview, String url) {
        try {
            AQuery imgloader = new AQuery(imgview);
            imgloader.id(imgview).image(url);
        } catch (Exception e) {
             LoggerUtils.logError(String.format("从地址(%s)加载图片失败!", url), e);
        }
    }

}
