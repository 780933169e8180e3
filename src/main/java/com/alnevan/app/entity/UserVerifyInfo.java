/*
 * Plain holder of a real name and two identity number strings.
 */
package com.alnevan.app.entity;

/**
 * 实名认证信息
 */
public class UserVerifyInfo {
    public String RealName;
    public String IDNumber;
    public String RealIDNumber;
}
