/*
 * Static helpers that start common screens and answer small questions for list and search pages.
 * Screens are opened with intents whose extra keys the target pages read. The other helpers map a
 * school type to a numeric code, check the local subway tables for rows, and read a config flag.
 */
package com.alnevan.app.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alnevan.app.activity.CommentActivity;
import com.alnevan.app.activity.my.MyLoginActivity;
import com.alnevan.app.data.config.CityConfigStore;
import com.alnevan.app.data.query.SubwayDao;
import com.alnevan.app.data.query.SubwayNewDao;

/**
 * 打开常用页面，以及列表和搜索页用到的小工具：学校类型编码、当前城市有没有地铁数据、搜索框提示语
 */
public class ActivityNavigator {

    /** 写评价 */
    public static void startCommentActivity(String agentId, String imUserName, String city, String agentName,
                                            String houseId, String projName, Context context) {
        Intent intent = new Intent(context, CommentActivity.class)
                .putExtra("agentId", agentId).putExtra("imusername", imUserName).putExtra("city", city)
                .putExtra("agentname", agentName).putExtra("houseid", houseId).putExtra("projname", projName);
        context.startActivity(intent);
    }

    /** 登录，结果回到 context 的 onActivityResult */
    public static void startLogin(Context context, int requestCode) {
        Intent intent = new Intent(context, MyLoginActivity.class);
        // Only an Activity can receive a result, so any other context starts the login page in a
        // new task and requestCode goes unused.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Array order sets the code: index 0 maps to "1".
     */
    private static final String[] SCHOOL_TYPES = {"小学", "初中", "九年一贯制(小+初)", "完中(初+高)", "高中"};

    /** 学校类型的编码（1 起），不认识的类型原样返回 */
    public static String toSchoolTypeCode(String schoolType) {
        // Example: "初中" is at index 1 and returns "2". A null or unknown type comes back
        // unchanged, so callers may get either a code or the original text.
        for (int i = 0; i < SCHOOL_TYPES.length; i++) {
            if (SCHOOL_TYPES[i].equals(schoolType)) {
                return String.valueOf(i + 1);
            }
        }
        return schoolType;
    }

    /** 当前城市有没有地铁数据：type 为 xf 时看新房地铁表 */
    public static boolean hasSubway(String type) {
        if ("xf".equals(type)) {
            // Any row at all counts as having subway data. The table is queried anew on every
            // call.
            return !new SubwayNewDao().queryAll().isEmpty();
        }
        return !new SubwayDao().querySubways().isEmpty();
    }

    /** 当前城市没有自己的搜索提示语配置时用默认提示语 */
    public static boolean useDefaultHint() {
        // Only a stored value of exactly "1" turns the default hint off.
        return !"1".equals(new CityConfigStore().get("search_hint"));
    }

    /** 我要卖房：代码里没有给出目标页面，不跳转 */
    public static void startSellHouse(Activity activity) {
    }
}
