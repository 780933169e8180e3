/*
 * Plain holder of four string fields describing list conditions, with no logic.
 */
package com.alnevan.app.entity;

/**
 * 新房列表的用户条件：开盘预告、导购配置
 */
public class ConditionResult {
    public String guide;
    public String latestInfo;
    public String trailerType;
    public String value;
}
