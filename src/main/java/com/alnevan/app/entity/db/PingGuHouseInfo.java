/*
 * Serializable record of a property waiting to be added, with every value (building, unit,
 * orientation, floors, area, rooms, halls, city, project, category) kept as a public String that
 * stays null until set.
 */
package com.alnevan.app.entity.db;

import java.io.Serializable;

/**
 * 待添加的房产
 */
public class PingGuHouseInfo implements Serializable {
    public String _id;
    public String newcode;
    public String louhao;
    public String danyuan1;
    public String danyuan;
    public String forward;
    public String floor;
    public String totalfloor;
    public String Area;
    public String room;
    public String hall;
    public String city;
    public String projname;
    public String category;
}
