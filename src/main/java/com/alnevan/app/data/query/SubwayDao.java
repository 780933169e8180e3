/*
 * Lists the current city's rows from the Subway table in _id order: either all of them, or only
 * those whose stand column is non-empty.
 */
package com.alnevan.app.data.query;

import com.alnevan.app.entity.db.Subway;

import java.util.List;

/**
 * 地铁线路表 Subway：当前城市的线路，stand 为站点
 */
public class SubwayDao {

    public List<Subway> querySubways() {
        return Tables.select(Subway.class, "city=?", Tables.city());
    }

    /** 有站点的线路 */
    public List<Subway> querySubwayStations() {
        return Tables.select(Subway.class, "city=? AND stand IS NOT NULL AND stand<>''", Tables.city());
    }
}
