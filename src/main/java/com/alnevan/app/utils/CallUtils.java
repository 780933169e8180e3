package com.alnevan.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话：号码中的逗号为拨号暂停，后接分机号
 */
public class CallUtils {

    /** direct 为 true 时直接呼叫，否则打开拨号盘 */
    public static void call(Context context, String number, boolean direct) {
        Intent intent = new Intent(direct ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
