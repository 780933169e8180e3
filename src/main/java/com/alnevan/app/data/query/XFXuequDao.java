/*
 * Lists every XFXuequInfo row for the current city, in _id order.
 */
package com.alnevan.app.data.query;

import com.alnevan.app.entity.db.XFXuequInfo;

import java.util.List;

/**
 * 新房学区表 XFXuequInfo：当前城市的学校类型和学校
 */
public class XFXuequDao {

    public List<XFXuequInfo> queryAll() {
        return Tables.select(XFXuequInfo.class, "city=?", Tables.city());
    }
}
