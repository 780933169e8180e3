/*
 * Carries only the building name string from the response.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 楼栋
 */
public class DongInfo implements Serializable {
    public String dongname;
}
