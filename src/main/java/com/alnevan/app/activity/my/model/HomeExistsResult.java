/*
 * Serializable holder whose only field is the result_code string.
 */
package com.alnevan.app.activity.my.model;

import java.io.Serializable;

/**
 * 装修收藏是否仍存在
 */
public class HomeExistsResult implements Serializable {
    public String result_code;
}
