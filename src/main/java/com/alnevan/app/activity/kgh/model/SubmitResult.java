package com.alnevan.app.activity.kgh.model;

/**
 * 提交结果：code 为 "1" 表示成功
 */
public class SubmitResult {
    public String code;
    public String message;
}
