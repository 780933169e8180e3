/*
 * Plain holder of five string fields for one locally stored agent row.
 */
package com.alnevan.app.entity;

/**
 * 本地 saler 表中的经纪人
 */
public class AgentInfo2 {
    public String username;
    public String picture;
    public String realname;
    public String titlename;
    public String houseforagent;
}
