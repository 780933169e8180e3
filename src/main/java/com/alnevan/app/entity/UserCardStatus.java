package com.alnevan.app.entity;

/**
 * 实名认证状态：Content 为 "true" 或 "false"
 */
public class UserCardStatus {
    public String Content;
    public String Message;
}
