/*
 * Serializable holder of three plain strings; nothing here parses the comma-separated
 * customColumn2.
 */
package com.alnevan.app.e;

import java.io.Serializable;

/**
 * 服务标签：customColumn1 为介绍，customColumn2 为逗号分隔的服务编号
 */
public class ServiceTagInfo implements Serializable {
    public String title;
    public String customColumn1;
    public String customColumn2;
}
