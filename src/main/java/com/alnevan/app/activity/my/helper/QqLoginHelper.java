/*
 * Singleton whose onActivityResult takes a login result and does nothing with it, so forwarding
 * results to it has no effect.
 */
package com.alnevan.app.activity.my.helper;

import android.content.Intent;

/**
 * QQ 登录的替身：QQ 登录服务不在本项目中，登录结果回调时不做任何事。
 */
public class QqLoginHelper {
    private static final QqLoginHelper instance = new QqLoginHelper();

    public static QqLoginHelper getInstance() {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
