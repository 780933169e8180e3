/*
 * Fetches one filter row from the CityData table for the current city, a fixed condition key and a
 * property type. The public getters differ only in the condition key they pass.
 */
package com.alnevan.app.data.query;

import com.alnevan.app.entity.db.CityData;

import java.util.List;

/**
 * 城市筛选条件表 CityData：每行是当前城市某种物业类型（purpose）的一种条件（condition），
 * key/value 为以分号分隔的名称和取值。没有这一行时返回 null
 */
public class CityDataDao {

    /**
     * A null purpose matches rows stored with an empty purpose. When several rows match, the one
     * with the lowest _id wins because select orders by _id.
     */
    private CityData get(String condition, String purpose) {
        List<CityData> list = Tables.select(CityData.class, "city=? AND condition=? AND purpose=?", Tables.city(), condition,
                purpose == null ? "" : purpose);
        // No match, or a missing table, gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    /** 新房面积 */
    public CityData getAreaCondition(String purpose) {
        return get("xf_area", purpose);
    }

    /** 新房单价 */
    public CityData getPriceCondition(String purpose) {
        return get("xf_price", purpose);
    }

    /** 新房总价 */
    public CityData getTotalPriceCondition(String purpose) {
        return get("xf_totalprice", purpose);
    }

    /** 新房环线 */
    public CityData queryLuodiByPurpose(String purpose) {
        return get("xf_ringline", purpose);
    }

    /** 租金 */
    public CityData getZfPrice(String purpose) {
        return get("zf_price", purpose);
    }

    /** 售价 */
    public CityData getEsfPrice(String purpose) {
        return get("esf_price", purpose);
    }

    /** 出售面积 */
    public CityData getEsfArea(String purpose) {
        return get("esf_area", purpose);
    }

    /** 出租面积 */
    public CityData getZfArea(String purpose) {
        return get("zf_area", purpose);
    }
}
