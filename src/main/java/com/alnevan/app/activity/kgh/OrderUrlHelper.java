/*
 * Builds the order-list page path, adding the current city name as the city query parameter.
 */
package com.alnevan.app.activity.kgh;

/**
 * 过户订单列表网页的地址（相对于 LogUtils.URL_PREFIX）
 */
public class OrderUrlHelper {

    public static String getOrderListUrl() {
        return "kgh/orderlist.html?city=" + CurrentCity.getCityName();
    }
}
