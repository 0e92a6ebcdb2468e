/*
 * Starts another activity from a caller activity, copying every entry of a Serializable map into
 * the Intent's extras. The four methods build the Intent the same way. They differ only in whether
 * a request code is passed for onActivityResult and whether the transition from the app's two
 * animation resources replaces the default one.
 */
package com.quavavex.huaxiatiku.utils;

import android.app.Activity;
import android.content.Intent;

import com.quavavex.huaxiatiku.R;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class UiUtils {

    /**
     * 启动一个新的Android界面操作事件
     * @param callerActivity 调用者
     * @param activityclass 被呼叫的Activity
     * @param params 参数或者被呼叫的包含参数信息
     */
    public static void actionOpenActivity(final Activity callerActivity,
                                          final Class activityclass,
                                          final Map<String, Serializable> params) {
        Intent open = new Intent();
        // An explicit Intent naming the class directly, so the target activity needs no intent
        // filter.
        open.setClass(callerActivity, activityclass);
        // Null params starts the activity with no extras. Each value is stored as a Serializable
        // under its map key, so the target can read it back with getSerializableExtra.
        if(params != null) {
            Set<String> extrakeys = params.keySet();
            for(String sendkey : extrakeys) {
               open.putExtra(sendkey, params.get(sendkey));
            }
        }
        callerActivity.startActivity(open);
    }

    /**
     * 启动一个新的Android界面操作事件
     * @param callerActivity 调用者
     * @param activityclass 被呼叫的Activity
     * @param params 参数或者被呼叫的包含参数信息
     */
    public static void actionOpenActivityForResult(final Activity callerActivity,
                                          final Class activityclass,
                                          final Map<String, Serializable> params, int reqCode) {
        Intent open = new Intent();
        open.setClass(callerActivity, activityclass);
        if(params != null) {
            Set<String> extrakeys = params.keySet();
            for(String sendkey : extrakeys) {
               open.putExtra(sendkey, params.get(sendkey));
            }
        }
        // reqCode comes back in callerActivity's onActivityResult; a negative code starts the
        // activity without expecting a result.
        callerActivity.startActivityForResult(open, reqCode);
    }

    /**
     * 启动一个新的Android界面操作事件
     * @param callerActivity 调用者
     * @param activityclass 被呼叫的Activity
     * @param params 参数或者被呼叫的包含参数信息
     */
    public static void actionOpenActivityForResultWithAnim(final Activity callerActivity,
                                          final Class activityclass,
                                          final Map<String, Serializable> params,
                                          int reqCode) {
        Intent open = new Intent();
        open.setClass(callerActivity, activityclass);
        if(params != null) {
            Set<String> extrakeys = params.keySet();
            for(String sendkey : extrakeys) {
               open.putExtra(sendkey, params.get(sendkey));
            }
        }
        callerActivity.startActivityForResult(open, reqCode);
        // Called immediately after startActivityForResult so the two animation resources replace
        // the default transition for this launch; called later, it would not apply to it.
        callerActivity.overridePendingTransition(R.anim.activity_enter_right, R.anim.activity_levae_left);
    }

    /**
     *
     * @param callerActivity 调用者
     * @param activityclass 被呼叫的Activity
     * @param params 参数或者被呼叫的包含参数信息
     */
    public static void actionOpenActivity(final Activity callerActivity,
                                          final Class activityclass,
                                          final Map<String, Serializable> params,
                                          boolean turnOnAnim    ) {
        // Same extras copying as the three methods above; this overload adds the custom transition
        // only when asked.
        Intent open = new Intent();
        open.setClass(callerActivity, activityclass);
        if(params != null) {
            Set<String> extrakeys = params.keySet();
            for(String sendkey : extrakeys) {
               open.putExtra(sendkey, params.get(sendkey));
            }
        }
        callerActivity.startActivity(open);
        // When turnOnAnim is false the system's default transition is used.
        if(turnOnAnim) {
            callerActivity.overridePendingTransition(R.anim.activity_enter_right, R.anim.activity_levae_left);
        }
    }
}
