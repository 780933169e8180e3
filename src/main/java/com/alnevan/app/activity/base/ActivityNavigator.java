package com.alnevan.app.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alnevan.app.activity.CommentActivity;
import com.alnevan.app.activity.my.MyLoginActivity;

/**
 * 打开常用页面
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
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
