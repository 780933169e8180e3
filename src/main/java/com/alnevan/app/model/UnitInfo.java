/*
 * Unit name paired with a floor, both kept as strings.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 单元和楼层
 */
public class UnitInfo implements Serializable {
    public String name;
    public String floor;
}
