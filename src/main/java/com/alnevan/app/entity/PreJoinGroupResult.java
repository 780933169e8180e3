/*
 * Holder of a result code, a message and nested group data with picture, name and count strings.
 */
package com.alnevan.app.entity;

/**
 * 扫码加群前的群信息和结果码
 */
public class PreJoinGroupResult {
    public String ret_code;
    public String msg;
    public GroupData data;

    public static class GroupData {
        public String pic;
        public String groupname;
        public String num;
    }
}
