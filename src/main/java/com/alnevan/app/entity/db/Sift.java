/*
 * Holds the list page's filter values as public strings in "name;value" form. clear() resets them
 * through reflection, not field by field, while keeping the city.
 */
package com.alnevan.app.entity.db;

import java.io.Serializable;

/**
 * 筛选条件：列表页的各项筛选值，"名称;值" 形式
 */
public class Sift implements Serializable {
    public String area;
    public String buildclass;
    public String character;
    public String city;
    public String comarea;
    public String communityProjName;
    public String communityVillaProjName;
    public String communityid;
    public String distance;
    public String district;
    public String fitment;
    public String floorLevel;
    public String fourthSelectName;
    public String fourthText;
    public String hage;
    public String houseType;
    public String isOnlyKeyWord;
    public String kaiPanDateType;
    public String keyword;
    public String orderby;
    public String price;
    public String purpose;
    public String room;
    public String roundStation;
    public String rtype;
    public String saleDate;
    public String saling;
    public String searchType;
    public String siftpriceType;
    public String stand;
    public String subway;
    public String subwayId;
    public String towards;
    public String type;
    public String x;
    public String y;

    /** 清空所有筛选值，城市保留（切换租售时列表仍是这个城市的） */
    public void clear() {
        // getFields returns only public fields. Every non-static String field except city is set
        // to null, so a new public String filter field is cleared without editing this method, and
        // static String fields, if added, are left alone.
        for (java.lang.reflect.Field f : Sift.class.getFields()) {
            if (f.getType() == String.class && !java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !"city".equals(f.getName())) {
                try {
                    f.set(this, null);
                } catch (IllegalAccessException e) {
                    // Field.set only throws this for an inaccessible or final field, so it is
                    // rethrown unchecked instead of being declared.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
