/*
 * Shared page actions: fetching the current city's base data into the local database and the app's
 * in-memory config list, and opening the login page with a slide animation. loadBaseData does the
 * network call and table writes on a pool thread. It then applies the config list on the main
 * thread in onPostExecute.
 */
package com.alnevan.app.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.activity.my.MyLoginActivity;
import com.alnevan.app.db.DbManager;
import com.alnevan.app.entity.db.CityConfigInfo;
import com.alnevan.app.entity.db.CityData;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.Subway;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.entity.db.XFXuequInfo;
import com.alnevan.app.net.ApiClient;

import org.w3c.dom.Element;

import java.util.HashMap;
import java.util.List;

/**
 * 页面共用的操作：加载城市基础配置、打开登录页
 */
public class BaseActivityUtils {

    /** 存在本地表中的城市数据，表名为类名，每行带所属城市 */
    private static final Class<?>[] CITY_TABLES = {Comarea.class, Subway.class, Subwaynew.class, CityData.class, XFXuequInfo.class};

    /**
     * 在后台请求当前城市的基础数据：配置项替换 CKghApp.cityConfigList 和本地表 CityConfigInfo，区县商圈、地铁、筛选条件和学校
     * 替换本地表中该城市的行。
     */
    public static void loadBaseData() {
        new AsyncTask<Void, Void, List<CityConfigInfo>>() {
            @Override
            protected List<CityConfigInfo> doInBackground(Void... voids) {
                String city = CurrentCity.getCityName();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("messagename", "getCityConfig");
                params.put("city", city);
                try {
                    // One request returns every table. Any exception, whether from the network,
                    // parsing or the database, makes the task return null, so no config is
                    // applied.
                    Element root = ApiClient.parse(ApiClient.getString(params, null, "sfservice.jsp"));
                    DbManager db = CKghApp.getInstance().getDbManager();
                    SQLiteDatabase sqlite = db.getWritableDatabase();
                    // All tables are replaced in one transaction. A failure part way rolls back
                    // every table change, because setTransactionSuccessful is never reached.
                    sqlite.beginTransaction();
                    try {
                        for (Class<?> table : CITY_TABLES) {
                            List<?> rows = ApiClient.items(root, table.getSimpleName(), table);
                            // A table with no rows in the response keeps its old rows for the city
                            // instead of being emptied.
                            if (!rows.isEmpty()) {
                                db.delete(table.getSimpleName(), "city=?", city);
                                db.insertAll(rows, table.getSimpleName());
                            }
                        }
                        sqlite.setTransactionSuccessful();
                    } finally {
                        sqlite.endTransaction();
                    }
                    // Config items are only parsed here. They are stored later on the main thread.
                    return ApiClient.items(root, "CityConfigInfo", CityConfigInfo.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<CityConfigInfo> list) {
                // An empty or failed result leaves both the in-memory list and the CityConfigInfo
                // table untouched. Otherwise the table is emptied through deleteAll before the new
                // items are inserted.
                if (list != null && list.size() > 0) {
                    CKghApp.getInstance().cityConfigList.clear();
                    CKghApp.getInstance().cityConfigList.addAll(list);
                    CKghApp.getInstance().getDbManager().deleteAll("CityConfigInfo");
                    CKghApp.getInstance().getDbManager().insertAll(list, "CityConfigInfo");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The animation call must follow the start call so that it applies to this transition.
     */
    public static void startLoginForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MyLoginActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
