/*
 * Lists the current city's districts from the Comarea table, split by purpose. Rows with no
 * purpose form the general list, and rows tagged with a property-type label form the office and
 * shop lists.
 */
package com.alnevan.app.data.query;

import com.alnevan.app.entity.db.Comarea;

import java.util.List;

/**
 * 区县商圈表 Comarea：当前城市的区县，各带商圈列表
 */
public class ComareaDao {

    /** 普通（住宅、新房）区县 */
    public List<Comarea> queryAll() {
        return Tables.select(Comarea.class, "city=? AND (purpose IS NULL OR purpose='')", Tables.city());
    }

    /** 写字楼的区县 */
    public List<Comarea> getXzlComareas() {
        return Tables.select(Comarea.class, "city=? AND purpose=?", Tables.city(), "写字楼");
    }

    /** 商铺的区县 */
    public List<Comarea> getSpComareas() {
        return Tables.select(Comarea.class, "city=? AND purpose=?", Tables.city(), "商铺");
    }
}
