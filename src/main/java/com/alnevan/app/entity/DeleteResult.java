/*
 * Serializable holder of a string result code and a message.
 */
package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 删除结果，result 为 1 时成功
 */
public class DeleteResult implements Serializable {
    public String result;
    public String message;
}
