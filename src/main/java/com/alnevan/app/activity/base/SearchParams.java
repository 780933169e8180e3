/*
 * Builds request parameter maps for second-hand and rental house lists from a Sift filter object.
 * Both use base, which maps each filter field to its request key, and they differ only in
 * messagename. SiftParamBuilder adds the new-house fields on top of the same base. Filters that
 * are empty or "不限" are put with null values, so every key is always present in the map.
 */
package com.alnevan.app.activity.base;

import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.utils.StringUtils;

import java.util.HashMap;

/**
 * 房源列表的请求参数：二手房（esflist）、租房（zflist）
 */
public class SearchParams {

    public static HashMap<String, String> buildEsfParams(Sift sift, String page) {
        HashMap<String, String> params = base(sift, page);
        params.put("messagename", "esflist");
        return params;
    }

    public static HashMap<String, String> buildZfParams(Sift sift, String page) {
        HashMap<String, String> params = base(sift, page);
        params.put("messagename", "zflist");
        return params;
    }

    /** 各列表共有的参数；"名称;取值" 形式的条件只发取值，"不限" 不发 */
    static HashMap<String, String> base(Sift sift, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("city", sift.city);
        params.put("keyword", sift.keyword);
        params.put("district", value(sift.district));
        params.put("comarea", value(sift.comarea));
        params.put("railway", value(sift.subway));
        params.put("railway_station", value(sift.stand));
        params.put("x1", sift.x);
        params.put("y1", sift.y);
        params.put("distance", sift.distance);
        params.put("purpose", value(sift.purpose));
        params.put("price", value(sift.price));
        params.put("area", value(sift.area));
        params.put("character", value(sift.character));
        params.put("buildclass", value(sift.buildclass));
        params.put("housetype", value(sift.houseType));
        params.put("orderby", value(sift.orderby));
        params.put("page", page);
        // Page size is fixed at 20 for every list built from base.
        params.put("pagesize", "20");
        return params;
    }

    /** "名称;取值" 取 "取值"（自定义价格 "自定义;低,高;文字" 取 "低,高"），"不限" 和空为 null */
    static String value(String text) {
        if (StringUtils.isEmpty(text) || "不限".equals(text)) {
            return null;
        }
        // Example: "3室;3" gives "3", "自定义;100,200;100-200万" gives "100,200", "价格;不限" gives null,
        // and "北京", which has no ';', is returned as is.
        String[] parts = text.split(";");
        if (parts.length > 1) {
            return "不限".equals(parts[1]) ? null : parts[1];
        }
        return text;
    }
}
