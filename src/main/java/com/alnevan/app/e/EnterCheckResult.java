package com.alnevan.app.e;

/**
 * 钱包准入结果：Content 为 "true" 时可进入
 */
public class EnterCheckResult {
    public String Content;
    public String Message;
}
