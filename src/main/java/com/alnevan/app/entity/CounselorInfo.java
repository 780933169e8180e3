/*
 * Plain holder of a counselor lookup result, with the status code alongside profile, phone and
 * project strings.
 */
package com.alnevan.app.entity;

/**
 * 置业顾问信息：code 为 "1" 表示找到
 */
public class CounselorInfo {
    public String code;
    public String city;
    public String realName;
    public String avatar;
    public String golden;
    public String projName;
    public String tel400;
    public String bigTel400;
    public String imuserName;
    public String newcode;
}
