/*
 * Plain holder of a subscription reply's message and user strings.
 */
package com.alnevan.app.entity;

/**
 * 订阅结果
 */
public class SubscribeResult {
    public String message;
    public String user;
}
