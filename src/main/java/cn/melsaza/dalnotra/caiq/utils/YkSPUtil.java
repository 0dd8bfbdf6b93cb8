package cn.melsaza.dalnotra.caiq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * SharedPreferences helper. Works on SPUtil's file ("cibn") in SPUtil's format, so values saved
 * here are read by SPUtil and the other way round (search history, login keys).
 */
public class YkSPUtil {

    public static void put(Context context, String key, String value) {
        SPUtil.put(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(
                SPUtil.datastore, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * False when the key was never saved.
     */
    public static boolean getBoolean(Context context, String key) {
        return SPUtil.getBoolean(context, key);
    }

    /**
     * Saves the list as Gson JSON.
     */
    public static void putList(Context context, String key, List<String> list) {
        SPUtil.putSearchHistoryList(context, key, list);
    }

    /**
     * Null when nothing is saved under the key.
     */
    public static List<String> getList(Context context, String key) {
        return SPUtil.getSearchHistoryList(context, key);
    }
}
