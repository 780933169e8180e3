/*
 * Serializable holder for the task list's message text.
 */
package com.alnevan.app.activity.my.bean;

import java.io.Serializable;

/**
 * 任务列表的返回信息
 */
public class TaskListResponse implements Serializable {
    public String Message;
}
