/*
 * Plain holder of one chat contact's profile; every field, including Zan and Cai, is kept as a
 * string.
 */
package com.alnevan.app.entity;

/**
 * 聊天对象的个人资料（GetIMInfo 的 User 节点）
 */
public class AgentProfile {
    public String Photo;
    public String RealName;
    public String Name;
    public String UserName;
    public String Zan;
    public String Cai;
    public String AgentId;
    public String City;
}
