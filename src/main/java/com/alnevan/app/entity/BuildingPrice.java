package com.alnevan.app.entity;

/**
 * 选中房屋的价格信息
 */
public class BuildingPrice {
}
