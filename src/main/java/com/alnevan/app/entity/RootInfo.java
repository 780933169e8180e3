package com.alnevan.app.entity;

/**
 * 响应根节点
 */
public class RootInfo {
}
