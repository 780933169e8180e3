package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 房源列表的附带信息
 */
public class AppListResult implements Serializable {
}
