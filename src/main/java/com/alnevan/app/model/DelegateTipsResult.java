/*
 * result is kept as a string, so the success check compares text such as "1".
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 楼栋提示结果，result 为 1 时成功
 */
public class DelegateTipsResult implements Serializable {
    public String result;
}
