package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 列表中的小区信息
 */
public class CommunityInfo implements Serializable {
}
