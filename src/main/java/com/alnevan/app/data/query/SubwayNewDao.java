/*
 * Lists every Subwaynew row for the current city, in _id order.
 */
package com.alnevan.app.data.query;

import com.alnevan.app.entity.db.Subwaynew;

import java.util.List;

/**
 * 新房地铁线路表 Subwaynew：当前城市的线路和站点
 */
public class SubwayNewDao {

    public List<Subwaynew> queryAll() {
        return Tables.select(Subwaynew.class, "city=?", Tables.city());
    }
}
