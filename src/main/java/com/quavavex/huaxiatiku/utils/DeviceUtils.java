package com.quavavex.huaxiatiku.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.apache.commons.lang3.StringUtils;

public class DeviceUtils {

    /*
     * 获取设备的唯一标识
     */
    public static String getDeviceId(Context ctx) {

        String deviceId = null;
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // Falls back to ANDROID_ID when the telephony id is null, empty or not permitted; any
            // other exception is printed and whatever was read so far, possibly null, is returned.
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
}
