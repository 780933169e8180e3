/*
 * Serializable tip for one dwelling: the building, unit and door fields plus the same floor,
 * orientation, area and type fields as HouseInfoBean, all as strings.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 楼栋提示：楼栋、单元、门牌和该户的房屋信息
 */
public class DelegateTip implements Serializable {
    public String louhao;
    public String danyuan;
    public String menpai;
    public String floor;
    public String totalfloor;
    public String orientation;
    public String buildarea;
    public String housetype;
}
