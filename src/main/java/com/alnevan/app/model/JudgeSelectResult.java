/*
 * Smaller favourite check reply that carries only result_code and the favourite id.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 是否已收藏
 */
public class JudgeSelectResult implements Serializable {
    public String result_code;
    public String myselectid;
}
