/*
 * Plain serializable holder of one agent's shop details: names, phone, company, photo and two
 * status flags, all strings.
 */
package com.alnevan.app.e;

import java.io.Serializable;

/**
 * 经纪人店铺信息
 */
public class AgentAdInfo implements Serializable {
    public String agentname;
    public String agentid;
    public String managername;
    public String mobilecode;
    public String comname;
    public String photourl;
    public String isckghbang;
    public String isOnLine;
}
