/*
 * Serializable result of adding a house; toString prints all three fields as name=value pairs.
 */
package com.alnevan.app.activity.my.entity;

import java.io.Serializable;

/**
 * 添加房产的结果
 */
public class AddHouseResult implements Serializable {
    public String Result;
    public String isExisting;
    public String Message;

    @Override
    public String toString() {
        return "Result=" + Result + ", isExisting=" + isExisting + ", Message=" + Message;
    }
}
