/*
 * Serializes a house to a Gson JSON tree and adds a "type" property, which replaces any field
 * already named type, then writes the tree out as a string.
 */
package com.alnevan.app.utils;

import com.alnevan.app.entity.HouseInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 房源 JSON
 */
public class HouseJsonUtils {

    /** 浏览记录用的房源 JSON：房源的各字段加上房源类型 type */
    public static String toBrowseJson(HouseInfo house, String type) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(house).getAsJsonObject();
        json.addProperty("type", type);
        return gson.toJson(json);
    }
}
