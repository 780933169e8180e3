/*
 * Serializable result for saved-item queries; toString joins all five fields as comma-separated
 * name=value pairs.
 */
package com.alnevan.app.activity.my.model;

import java.io.Serializable;

/**
 * 收藏类型和收藏查询结果
 */
public class MySelectResult implements Serializable {
    public String Code;
    public String Result;
    public String result_code;
    public String message;
    public String myselectid;

    @Override
    public String toString() {
        return "Code=" + Code + ", Result=" + Result + ", result_code=" + result_code + ", message=" + message + ", myselectid=" + myselectid;
    }
}
