/*
 * Shared query helper for the DAOs. It selects from the table named after the entity class, orders
 * by _id and maps the rows through the database manager. SQLite errors, such as a missing table,
 * become an empty list.
 */
package com.alnevan.app.data.query;

import android.database.sqlite.SQLiteException;

import com.alnevan.app.CKghApp;
import com.alnevan.app.db.DbManager;

import java.util.ArrayList;

/**
 * 本地表的查询：表名为实体类名，条件中的值以参数传入；表还不存在时结果为空
 */
final class Tables {

    static <T> ArrayList<T> select(Class<T> cls, String where, String... args) {
        DbManager db = CKghApp.getInstance().getDbManager();
        try {
            return db.readList(db.rawQuery("SELECT * FROM \"" + cls.getSimpleName() + "\" WHERE " + where + " ORDER BY _id", args), cls);
        } catch (SQLiteException e) {
            return new ArrayList<T>();
        }
    }

    static String city() {
        return com.alnevan.app.activity.kgh.CurrentCity.getCityName();
    }
}
