package com.alnevan.app.entity;

/**
 * 楼栋查询的结果：result 为 "1" 时有楼栋列表
 */
public class AgentStatus {
    public String result;
}
