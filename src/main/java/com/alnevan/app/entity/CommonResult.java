package com.alnevan.app.entity;

/**
 * 提交结果：code 为 "1" 表示成功
 */
public class CommonResult {
    public String code;
    public String message;
}
