/*
 * Stores strings, booleans and Gson-serialised objects in private SharedPreferences. By default it
 * uses the file named by datastore, and some overloads take an explicit file name. Each write
 * opens an editor and commits synchronously, so the data is written before the call returns. Plain
 * readers return "" or false for absent keys, and the JSON readers return null when nothing is
 * stored or parsing fails.
 */
package cn.melsaza.dalnotra.caiq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melsaza.dalnotra.caiq.entity.TestAnswerData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存数据
 * <p>
 * 存取基本类型
 */
public class SPUtil {
    /**
     * Default preferences file for every overload without a prefsName argument. Reassigning it
     * redirects all of those calls.
     */
    public static String datastore = "cibn";

    public static void put(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                datastore, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes to disk before returning. Its success flag is not checked.
        editor.commit();
    }

    /**
     * Stores two pairs in one commit: the phone string is used as a key holding token, and key
     * holds saveState. Both are applied together.
     */
    public static void put(Context context, String phone, String token,
                           String key, String saveState) {
        SharedPreferences preferences = context.getSharedPreferences(
                datastore, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(phone, token);
        editor.putString(key, saveState);
        editor.commit();
    }

    /**
     * The prefsName argument names the preferences file instead of datastore.
     */
    public static void put(Context context, String prefsName, String key,
                           String value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                datastore, Context.MODE_PRIVATE);
        // Returns "" for an absent key, so a stored empty string and a missing key read the same.
        return preferences.getString(key, "");
    }

    public static String getString(Context context, String prefsName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        // Same as the datastore version, but reads from the file named by prefsName.
        return preferences.getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                datastore, Context.MODE_PRIVATE);
        // Returns false for an absent key, so a missing flag reads as off.
        return preferences.getBoolean(key, false);
    }

    /**
     * Clears only the datastore file. Files named through a prefsName argument are untouched.
     */
    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                datastore, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 缓存搜索记录，以防重启app后打开搜索界面
     */
    public static void putSearchHistoryList(Context context, String key, List<String> object) {
        SharedPreferences preferences = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The list is stored as one JSON array string, e.g. ["a","b"].
        String arrayListJsonStr = gson.toJson(object);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, arrayListJsonStr);
        editor.commit();
    }

    public static List<String> getSearchHistoryList(Context context, String key) {
        List<String> list = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String listJsonStr = preferences.getString(key, "");
            // This is a reference comparison. A missing key returns the same "" literal that was
            // passed as the default, so that case skips parsing.
            if (listJsonStr != "") {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // Gson builds an ArrayList for a List<String> type, so the cast holds. Malformed
                // JSON is caught here and the method returns null.
                list = (ArrayList<String>) gson.fromJson(listJsonStr, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 缓存答题数据
     */
    public static void putTestAnswerData(Context context, String key, Object object) {
        SharedPreferences preferences = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Any object is accepted. getTestAnswerData reads the JSON back as TestAnswerData, so the
        // stored object must have matching fields to round-trip.
        String arrayListJsonStr = gson.toJson(object);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, arrayListJsonStr);
        editor.commit();
    }

    public static TestAnswerData getTestAnswerData(Context context, String key) {
        TestAnswerData data = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String listJsonStr = preferences.getString(key, "");
            if (listJsonStr != "") {
                Type type = new TypeToken<TestAnswerData>() {
                }.getType();
                // Returns null when the key is absent or the JSON cannot be parsed into
                // TestAnswerData.
                data = gson.fromJson(listJsonStr, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
