package com.alnevan.app.entity;

/**
 * 聊天记录：result 为消息的 JSON 数组
 */
public class HistoryResponse {
    public String result;
}
