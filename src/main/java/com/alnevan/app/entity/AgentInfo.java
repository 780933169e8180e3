/*
 * Serializable holder; both fields, including the member count, are strings.
 */
package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 群详情：群名和群成员数
 */
public class AgentInfo implements Serializable {
    public String groupname;
    public String groupusercnt;
}
