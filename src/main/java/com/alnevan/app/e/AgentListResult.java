/*
 * Response holder pairing a status string with a list of nested entries, each giving a name,
 * company and page link.
 */
package com.alnevan.app.e;

import java.util.List;

/**
 * 推荐经纪人列表：code 为 "1" 表示成功
 */
public class AgentListResult {
    public String code;
    public List<AgentInfo> data;

    /** 一位推荐经纪人 */
    public static class AgentInfo {
        public String agentName;
        public String agentCompany;
        public String agentDetailPageUrl;
    }
}
