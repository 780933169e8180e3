package com.alnevan.app.entity;

/**
 * 列表请求的附加参数
 */
public class RequestParam {
}
