/*
 * Serializable details of one dwelling held as strings, with a toString that prints every field.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 该户的房屋信息，housetype 为“室,厅”，如 3,2
 */
public class HouseInfoBean implements Serializable {
    public String floor;
    public String totalfloor;
    public String orientation;
    public String buildarea;
    public String housetype;

    @Override
    public String toString() {
        // Prints every field as name=value; null fields print as null, and housetype shows as text
        // such as housetype=3,2.
        return "floor=" + floor + ", totalfloor=" + totalfloor + ", orientation=" + orientation + ", buildarea=" + buildarea + ", housetype=" + housetype;
    }
}
