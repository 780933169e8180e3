package com.alnevan.app.entity;

/**
 * 实名信息查询的结果节点
 */
public class VerifyResult {
}
