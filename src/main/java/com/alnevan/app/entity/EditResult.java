package com.alnevan.app.entity;

/**
 * 编辑结果：result 为 "1" 或 "100" 表示成功
 */
public class EditResult {
    public String result;
    public String message;
}
