package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 首页服务条目
 */
public class ServiceItem implements Serializable {
}
