/*
 * Turns a JSON response into a SearchResult2. The value under tag is bound to cls whether it is
 * one object or an array, and count and allcount are copied from the root or derived from the list
 * size.
 */
package com.alnevan.app.manager;

import com.alnevan.app.entity.SearchResult2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 广告位等 JSON 结果：tag 下的对象（或对象数组）绑定为 cls 的列表，根上的 count、allcount 为总数
 */
public class JsonParser {

    public static <T> SearchResult2<T> parseList(String json, String tag, Class<T> cls) throws Exception {
        // Throws if the text is not JSON or its root is not an object; the caller gets that
        // through the declared Exception.
        JsonObject root = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        Gson gson = new Gson();
        SearchResult2<T> result = new SearchResult2<T>();
        ArrayList<T> list = new ArrayList<T>();
        JsonElement items = root.get(tag);
        // Example: {"ad":[{…},{…}]} gives two items, {"ad":{…}} gives one, and a missing, null or
        // primitive value gives an empty list.
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                list.add(gson.fromJson(e, cls));
            }
        } else if (items != null && items.isJsonObject()) {
            list.add(gson.fromJson(items, cls));
        }
        result.setList(list);
        // With no count the list size is used: two items and no count give "2", and allcount then
        // falls back to that same "2".
        result.count = root.has("count") ? root.get("count").getAsString() : String.valueOf(list.size());
        result.allcount = root.has("allcount") ? root.get("allcount").getAsString() : result.count;
        return result;
    }
}
