/*
 * Holds only the server's message text, which is null until set.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 接口返回信息
 */
public class ResultBean implements Serializable {
    public String message;
}
