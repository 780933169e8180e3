package com.alnevan.app.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.activity.my.MyLoginActivity;
import com.alnevan.app.entity.db.CityConfigInfo;
import com.alnevan.app.net.ApiClient;

import java.util.HashMap;
import java.util.List;

/**
 * 页面共用的操作：加载城市基础配置、打开登录页
 */
public class BaseActivityUtils {

    /** 在后台请求当前城市的配置，成功后替换 CKghApp.cityConfigList */
    public static void loadBaseData() {
        new AsyncTask<Void, Void, List<CityConfigInfo>>() {
            @Override
            protected List<CityConfigInfo> doInBackground(Void... voids) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("messagename", "getCityConfig");
                params.put("city", CurrentCity.getCityName());
                try {
                    return ApiClient.getList(params, CityConfigInfo.class, "CityConfigInfo", null, null, null, "sfservice.jsp").getList();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<CityConfigInfo> list) {
                if (list != null && list.size() > 0) {
                    CKghApp.getInstance().cityConfigList.clear();
                    CKghApp.getInstance().cityConfigList.addAll(list);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void startLoginForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MyLoginActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
