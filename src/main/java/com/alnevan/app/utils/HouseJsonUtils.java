package com.alnevan.app.utils;

import com.alnevan.app.entity.HouseInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 房源转成 JSON，供详情页和浏览记录使用
 */
public class HouseJsonUtils {

    /** 房源各字段加上房源类型 type（esf、zf、xf） */
    public static String toJson(HouseInfo house, String type) {
        JsonObject json = new Gson().toJsonTree(house).getAsJsonObject();
        json.addProperty("type", type);
        return json.toString();
    }
}
