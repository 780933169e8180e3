/*
 * Serializable city row; each flag and tag list is a string, and the tags stay comma-joined until
 * split.
 */
package com.alnevan.app.entity.db;

import java.io.Serializable;

/**
 * 城市：中文名，是否落地城市、新房是否落地（"1" 是）
 */
public class CityInfo implements Serializable {
    public String cn_city;
    public String isLuodi;
    public String isXFLuodi;
    /** 新房特色标签，逗号分隔 */
    public String newhouseTags862;
    /** 写字楼（_x）、商铺（_s）租售特色标签，逗号分隔 */
    public String zf_tags_x;
    public String esf_tags_x;
    public String zf_tags_s;
    public String esf_tags_s;
}
