package com.alnevan.app.entity;

/**
 * 删除结果
 */
public class DeleteResult {
    public String result;
    public String message;
}
