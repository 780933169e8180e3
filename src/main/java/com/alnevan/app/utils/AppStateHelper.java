package com.alnevan.app.utils;

import com.alnevan.app.entity.BannerInfo;

import java.util.HashMap;

/**
 * 应用运行中记下的首页入口配置，按入口编号取；没有记下时是空的入口
 */
public class AppStateHelper {
    private static final HashMap<String, BannerInfo> banners = new HashMap<String, BannerInfo>();

    public static BannerInfo getBanner(String id) {
        BannerInfo banner = banners.get(id);
        return banner != null ? banner : new BannerInfo();
    }
}
