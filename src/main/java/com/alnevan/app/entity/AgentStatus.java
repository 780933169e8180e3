package com.alnevan.app.entity;

/**
 * 置业顾问在线状态
 */
public class AgentStatus {
    public String isOnline;
    public String result;
}
