package com.alnevan.app.e;

import java.util.List;

/**
 * 我的页服务配置：每项的 myid 为 1 在线客服、2 金融贷款、3 钱包
 */
public class ServiceConfigResult {
    public List<Item> item;

    /** 一项服务 */
    public static class Item {
        public String myid;
        public String name;
        public String serviceGroupUrl;
    }
}
