/*
 * Static helpers for org.json objects: a structural equality check, plus get, put and remove
 * operations that follow a path of keys through nested objects. The getters share one recursive
 * walker and convert its result, returning 0, "" or null instead of throwing when a path is
 * missing or a value has the wrong type. Put creates missing intermediate objects, while remove
 * leaves the tree unchanged when a step is absent. JSON errors are logged or printed and then
 * swallowed.
 */
package com.netease.galaxy;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonUtil {

    /**
     * Two nulls compare equal, and one null does not. Otherwise the objects must have the same key
     * count, and for each key of json1, json2 must hold a value that is equal or, when both are
     * JSONObjects, recursively equal. Inner objects that fail equals can still match through the
     * recursion; any other mismatch, or a JSONException, gives false.
     */
    static boolean compareJsonObject(JSONObject json1, JSONObject json2) {
        if (json1 == null && json2 == null) {
            return true;
        }

        if (json1 == null || json2 == null) {
            return false;
        }

        boolean ret = true;

        if (json1.length() != json2.length()) {
            ret = false;
        } else {
            try {
                Iterator<String> keys = json1.keys();
                while (keys.hasNext()) {
                    String key = keys.next();

                    if (!json2.has(key)) {
                        ret = false;
                        break;
                    }

                    Object value1 = json1.get(key);
                    Object value2 = json2.get(key);

                    if (value1 == null && value2 == null) {
                        continue;
                    }

                    if (value1 == null || value2 == null) {
                        ret = false;
                        break;
                    }

                    if (!value1.equals(value2)) {
                        if (value1 instanceof JSONObject && value2 instanceof JSONObject) {
                            boolean compareResult = compareJsonObject((JSONObject) value1, (JSONObject) value2);

                            if (!compareResult) {
                                ret = false;
                                break;
                            }
                        } else {
                            ret = false;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.e(e.getMessage());
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Returns 0 unless the value at the path is a Number. A numeric string such as "5" gives 0,
     * and a double such as 2.9 is truncated to 2.
     */
    static int getJsonIntValue(JSONObject json, String... key) {
        int value = 0;

        Object obj = getJsonValue(json, 0, key);

        if (obj != null && obj instanceof Number) {
            value = ((Number) obj).intValue();
        }

        return value;
    }

    static long getJsonLongValue(JSONObject json, String... key) {
        long value = 0;

        Object obj = getJsonValue(json, 0, key);

        if (obj != null && obj instanceof Number) {
            value = ((Number) obj).longValue();
        }

        return value;
    }

    /**
     * Any found value is converted with toString. A bad path or a missing last key gives "",
     * because the walker returns "" or null in those cases.
     */
    static String getJsonStringValue(JSONObject json, String... key) {
        String value = "";

        Object obj = getJsonValue(json, 0, key);

        if (obj != null) {
            value = obj.toString();
        }

        return value;
    }

    /**
     * Null unless the path ends at a JSONObject, including when the walker returns "" for a bad
     * path; getJsonArrayValue follows the same rule for JSONArray.
     */
    static JSONObject getJsonObjectValue(JSONObject json, String... key) {
        JSONObject jsonObj = null;

        Object obj = getJsonValue(json, 0, key);

        if (obj != null && obj instanceof JSONObject) {
            jsonObj = (JSONObject) obj;
        }

        return jsonObj;
    }

    static JSONArray getJsonArrayValue(JSONObject json, String... key) {
        JSONArray jsonArray = null;

        Object obj = getJsonValue(json, 0, key);

        if (obj != null && obj instanceof JSONArray) {
            jsonArray = (JSONArray) obj;
        }

        return jsonArray;
    }

    static void putJsonValue(JSONObject json, Object value, String... key)
    {
        putJsonValue(json, value, 0, key);
    }

    /**
     * Copies each top-level key of from into to, overwriting matching keys; putOpt skips null
     * values. Nothing happens when either object is null.
     */
    static void putAll(JSONObject to, JSONObject from)
    {
        if (to == null || from == null)
        {
            return;
        }

        Iterator<String> ite = from.keys();
        while (ite.hasNext())
        {
            String key = ite.next();
            try
            {
                to.putOpt(key, from.opt(key));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    static void removeJsonValue(JSONObject json, String... key)
    {
        removeJsonValue(json, 0, key);
    }

    /**
     * Recurses one key per level through optJSONObject and reads the last key with opt; for
     * example, keys ("a","b") on {"a":{"b":5}} yield 5. A missing or non-object step passes null
     * down, which yields "", as do a null key array, an index out of range or an empty last key. A
     * missing last key yields null.
     */
    private static Object getJsonValue(JSONObject json, int index, String... key) {
        Object obj = null;

        if (json != null && key != null && index >= 0 && index < key.length) {

            if (index == key.length - 1) {
                obj = TextUtils.isEmpty(key[index]) ? "" : json.opt(key[index]);
            } else {
                obj = getJsonValue(json.optJSONObject(key[index]), index + 1, key);
            }
        } else {
            obj = "";
        }

        return obj;
    }

    /**
     * A missing or non-object step is replaced by a new JSONObject under that key. Putting 1 at
     * ("a","b") gives {"a":{"b":1}} whether the object started as {} or as {"a":3}. An empty last
     * key stores nothing, though intermediate objects may already have been created by then.
     */
    private static void putJsonValue(JSONObject json, Object value, int index, String... key)
    {
        if (json != null && key != null && index >= 0 && index < key.length)
        {
            if (index == key.length - 1)
            {
                if (!TextUtils.isEmpty(key[index]))
                {
                    try
                    {
                        json.put(key[index], value);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                try
                {
                    JSONObject addJsonObject = null;
                    addJsonObject = json.optJSONObject(key[index]);

                    if (addJsonObject == null)
                    {
                        addJsonObject = new JSONObject();
                        json.put(key[index], addJsonObject);
                    }

                    putJsonValue(addJsonObject, value, index + 1, key);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Descends only through existing JSONObject steps. If any step is missing or not an object,
     * nothing is removed and nothing is created.
     */
    private static void removeJsonValue(JSONObject json, int index, String... key)
    {
        if (json != null && key != null && index >= 0 && index < key.length)
        {
            if (index == key.length - 1)
            {
                if (!TextUtils.isEmpty(key[index]))
                {
                    try
                    {
                        json.remove(key[index]);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                try
                {
                    JSONObject removeJsonObject = null;
                    removeJsonObject = json.optJSONObject(key[index]);

                    if (removeJsonObject != null)
                    {
                        removeJsonValue(removeJsonObject, index + 1, key);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
