/*
 * Plain holder for a new-home school district entry: the school, its type and value, and the
 * owning city.
 */
package com.alnevan.app.entity.db;

/**
 * 新房学区：学校类型和学校
 */
public class XFXuequInfo {
    public String school;
    public String schoolType;
    public String schoolValue;
    /** 所属城市 */
    public String city;
}
