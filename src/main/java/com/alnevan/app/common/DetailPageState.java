/*
 * Holds a process-wide flag, set through a static setter, that marks a return from a detail page.
 */
package com.alnevan.app.common;

/**
 * 列表页是否正返回详情页：从详情页进入的列表返回时置为 true
 */
public class DetailPageState {
    private static boolean backFromDetail = false;

    public static void setBackFromDetail(boolean back) {
        backFromDetail = back;
    }
}
