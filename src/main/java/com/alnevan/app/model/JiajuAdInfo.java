package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 列表中的家居广告
 */
public class JiajuAdInfo implements Serializable {
}
