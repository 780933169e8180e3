package com.alnevan.app.entity;

/**
 * 查询结果状态：result 为 "1" 时成功（楼栋查询时有楼栋列表）；置业顾问在线状态查询时 isOnline 为在线状态
 */
public class AgentStatus {
    public String result;
    public String isOnline;
}
