/*
 * Builds new-house list parameters. It starts from the shared base map and adds the room, sale
 * status, sale and opening date, fitment and nearby-station filters through the same value
 * conversion.
 */
package com.alnevan.app.activity.base;

import com.alnevan.app.entity.db.Sift;

import java.util.HashMap;

/**
 * 新房列表（xflist）的请求参数：当前城市、关键词和各项筛选条件的取值，第 page 页，每页 20 条
 */
public class SiftParamBuilder {

    public static HashMap<String, String> build(Sift sift, String page) {
        HashMap<String, String> params = SearchParams.base(sift, page);
        params.put("messagename", "xflist");
        params.put("strRoom", SearchParams.value(sift.room));
        params.put("saling", SearchParams.value(sift.saling));
        params.put("saledate", SearchParams.value(sift.saleDate));
        params.put("kaiPanDateType", SearchParams.value(sift.kaiPanDateType));
        params.put("fitment", SearchParams.value(sift.fitment));
        params.put("roundstation", SearchParams.value(sift.roundStation));
        // The price type is sent as stored, without the "name;value" split.
        params.put("pricetype", sift.siftpriceType);
        return params;
    }
}
