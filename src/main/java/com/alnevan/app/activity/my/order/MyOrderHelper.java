/*
 * Builds an intent for CKghBrowserActivity that loads LogUtils.URL_PREFIX joined with the
 * order-list path, with haveShare false and useWapTitle true.
 */
package com.alnevan.app.activity.my.order;

import android.content.Context;
import android.content.Intent;

import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.activity.kgh.OrderUrlHelper;
import com.alnevan.app.utils.LogUtils;

/**
 * 我的订单：打开订单列表网页
 */
public class MyOrderHelper {

    public static Intent getOrderIntent(Context context) {
        return new Intent(context, CKghBrowserActivity.class)
                .putExtra("url", LogUtils.URL_PREFIX + OrderUrlHelper.getOrderListUrl())
                .putExtra("haveShare", false).putExtra("useWapTitle", true);
    }
}
