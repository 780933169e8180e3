/*
 * Plain holder of a string result code and its message.
 */
package com.alnevan.app.entity;

/**
 * 提交结果
 */
public class ResultInfo {
    public String code;
    public String message;
}
