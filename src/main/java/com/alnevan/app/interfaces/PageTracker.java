/*
 * Gives implementers a page name for statistics that defaults to the runtime class's simple name.
 */
package com.alnevan.app.interfaces;

/**
 * 页面统计用的页面名
 */
public interface PageTracker {
    default String getPageName() {
        return getClass().getSimpleName();
    }
}
