/*
 * Serializable holder of a single operation result string, with no logic.
 */
package com.alnevan.app.e;

import java.io.Serializable;

/**
 * 接口操作结果
 */
public class ApiResult implements Serializable {
    public String result;
}
