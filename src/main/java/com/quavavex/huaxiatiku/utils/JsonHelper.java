/*
 * Wraps Gson for encoding and decoding JSON text and files. Every method catches its own
 * exceptions, prints them and returns null or does nothing, so callers test for null rather than
 * catch. The object conversions build Gson with excludeFieldsWithoutExposeAnnotation, so only
 * fields marked @Expose are written or read. A class with none encodes as {} and decodes with
 * every field left at its default.
 */
package com.quavavex.huaxiatiku.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;
import java.util.Set;

/**
 * 描述：JSON操作工具 <br/>
 */
public class JsonHelper {

    /**
     * 传入一个MAP对象，生成JSON字符串
     * @param props MAP对象包含“键”，“值”
     * @return 生成以props的KV一一对应的JSON字符串
     */
    public static String encodeJsonAString(Map<String, String> props) {
        String encodeStr = null;
        try {
            JsonObject jo = new JsonObject();
            Set<String> jsonprops = props.keySet();
            for (String oneprop : jsonprops) {
                // Values are added as JSON strings, so "1" is written quoted, not as a number; a
                // null map is caught and gives null.
                jo.addProperty(oneprop, props.get(oneprop));
            }
            encodeStr = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * "特殊"的json解码
     * @param jsonText 需要解码的json文本
     * @return 返回解码后的文本
     */
    public static String decodeUnionCode(String jsonText) {
        String output = null;
        try {
            JsonParser jp = new JsonParser();
            JsonObject jo = jp.parse(jsonText).getAsJsonObject();
            output = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 对象JSON化
     * @param obj 指定的对象
     * @return 对象转出JSON之后
     */
    public static String encodeToJson(final Object obj) {
        String jsonstr = null;
        try {
            Gson gs = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            jsonstr = gs.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonstr;
    }

    /***
     *  解析JSON为json的对象
     * @param jsonText 指定一段JSON文本
     * @return 从json文本生成返回
     */
    public static JsonObject parserJsonElement(String jsonText) {
        JsonObject element = null;
        try {
            JsonParser jp = new JsonParser();
            // Same parse as decodeUnionCode, but the tree is returned; a top-level array or
            // primitive gives null.
            element = jp.parse(jsonText).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return element;
    }

    /***
     *  对象以json信息保存到指定文件
     * @param obj 需要保存的POJO
     * @param saveToFile 需要以json格式保存到的文件指定
     */
    public static void saveObjectToJsonFile(Object obj, File saveToFile) {
        try {
            // FileWriter creates or truncates the file before anything is written and uses the
            // platform default charset, so a failure during toJson can leave the file empty or
            // partial.
            FileWriter fw = new FileWriter(saveToFile);
            Gson gs = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            gs.toJson(obj, fw);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON文件“还原”对象
     * @param jsonFile 指定JSON格式文件
     * @param objcls JSON的原始对象类形（目标对象）
     * @return Object 转换后的对象
     */
    public static <T> T loadObject(File jsonFile, Class<T> objcls) {
        T objfromjson = null;
        // try-with-resources closes the reader on success and on failure; an empty file makes Gson
        // return null.
        try (FileReader jsonr = new FileReader(jsonFile)) {
            Gson gs = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            objfromjson = gs.fromJson(jsonr, objcls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objfromjson;
    }

    /**
     * JSON文本“还原”对象
     * @param jsontext 指定JSON文本
     * @param objcls JSON的原始对象类形（目标对象）
     * @return Object 转换后的对象
     */
    public static <T> T toObject(String jsontext, Class<T> objcls) {
        T objfromjson = null;
        try {
            Gson gs = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            // A null or empty jsontext gives null without an exception; text that does not fit
            // objcls is printed and also gives null.
            objfromjson = gs.fromJson(jsontext, objcls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objfromjson;

    }

}
