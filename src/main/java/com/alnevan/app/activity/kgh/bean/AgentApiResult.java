package com.alnevan.app.activity.kgh.bean;

import java.io.Serializable;

/**
 * 客服经纪人接口的外层结果
 */
public class AgentApiResult implements Serializable {
}
