/*
 * Serializable holder for an agent's ID, user name and real name.
 */
package com.alnevan.app.activity.kgh.bean;

import java.io.Serializable;

/**
 * 客服经纪人
 */
public class AgentInfo implements Serializable {
    public String agentBID;
    public String agentUserName;
    public String agentRealName;
}
