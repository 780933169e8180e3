/*
 * Serializable holder of one listing placed for sale. Every attribute, including price, room
 * counts, area and floors, is kept as a string, so any arithmetic needs parsing first.
 */
package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 委托出售的房源
 */
public class DelegateHouse implements Serializable {
    public String HouseId;
    public String CityName;
    public String IndexId;
    public String Status;
    public String ProjName;
    public String price;
    public String room;
    public String hall;
    public String toilet;
    public String BuildingArea;
    public String Forward;
    public String Floor;
    public String TotalFloor;
    public String Description;
    public String Linkman;
    public String OwnerIsLoan;
    public String photourl;
}
