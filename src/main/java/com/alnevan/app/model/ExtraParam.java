package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 列表中的项目信息
 */
public class ExtraParam implements Serializable {
}
