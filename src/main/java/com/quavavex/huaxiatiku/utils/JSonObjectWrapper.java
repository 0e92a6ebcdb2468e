/*
 * Converts any object to a json-lib JSONObject; when conversion fails, the input and exception are
 * logged at info level and null is returned.
 */
package com.quavavex.huaxiatiku.utils;

import android.util.Log;

import net.sf.json.JSONObject;

/**
 * 描述：JSONObject的工具箱  <br/>
 */
public class JSonObjectWrapper {

    public static JSONObject fromObject(Object input) {
        JSONObject output = null;
        try {
            output = JSONObject.fromObject(input);
        } catch (Exception je) {
            Log.i("info", "需要转换对象:" + input);
            Log.i("error", "从对象转换到JSON错误", je);
        }
        return output;
    }
}
