/*
 * Keeps one shared Gson built with default settings and parses JSON strings into a requested class
 * through it.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    public static Gson gson = null;

    static {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
    }

    /**
     * 转成bean
     *
     * @param gsonString json 字符串
     * @param cls        解析后的对象的 Class
     * @return 解析后的对象
     */
    public static <T> T fromJson(String gsonString, Class<T> cls) {
        // A null or empty string yields null instead of reaching Gson.
        if (gsonString == null || "".equals(gsonString)) {
            return null;
        }
        return gson.fromJson(gsonString, cls);
    }

}
