/*
 * Process-wide record of the current page's name, channel and code, with all three replaced by
 * each setCurrentPage call.
 */
package com.alnevan.app.manager;

/**
 * 当前页面：页面名、频道和页面编号（统计用）
 */
public class PageManager {
    private static PageManager instance;

    private String pageName;
    private String channel;
    private int pageCode;

    public static PageManager getInstance() {
        // Created on the first call and then reused for the rest of the process.
        if (instance == null) {
            instance = new PageManager();
        }
        return instance;
    }

    public void setCurrentPage(String pageName, String channel, int pageCode) {
        this.pageName = pageName;
        this.channel = channel;
        this.pageCode = pageCode;
    }
}
