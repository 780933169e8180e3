/*
 * Serializable record of a points task or task category; every field is a public String.
 */
package com.alnevan.app.activity.my.bean;

import java.io.Serializable;

/**
 * 积分任务和任务分类
 */
public class TaskBean implements Serializable {
    public String CategoryName;
    public String TaskName;
    public String TaskImage;
    public String Reward;
    public String Description;
    public String Status;
    public String JumpPage;
}
