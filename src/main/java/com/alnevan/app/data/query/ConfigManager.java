/*
 * Stores and lists search keywords per city in the KeywordHistory table. Saving fills in the
 * current city when it is absent, listing returns the current city's rows newest first, and
 * deleting clears only the current city's rows.
 */
package com.alnevan.app.data.query;

import android.database.sqlite.SQLiteDatabase;

import com.alnevan.app.CKghApp;
import com.alnevan.app.db.DbManager;
import com.alnevan.app.entity.db.KeywordHistory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

/**
 * 搜索历史表 KeywordHistory：按城市保存，最近的在前
 */
public class ConfigManager {

    /** 记下一条搜索；没有城市时记在当前城市下 */
    public void saveKeyword(KeywordHistory history) {
        if (history.city == null || history.city.length() == 0) {
            history.city = Tables.city();
        }
        CKghApp.getInstance().getDbManager().insert(asHistory(history), "KeywordHistory");
    }

    /** 子类（如搜索框广告提示词）只存搜索历史的字段 */
    private static KeywordHistory asHistory(KeywordHistory history) {
        // A plain KeywordHistory is stored as it is. A subclass is copied field by field into a
        // new base object, because insert builds columns from the object's own class, and the copy
        // keeps subclass fields out of the table.
        if (history.getClass() == KeywordHistory.class) {
            return history;
        }
        KeywordHistory row = new KeywordHistory();
        try {
            for (Field f : KeywordHistory.class.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.set(row, f.get(history));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    /** 当前城市的搜索历史，最近的在前 */
    public List<KeywordHistory> findAll() {
        List<KeywordHistory> list = Tables.select(KeywordHistory.class, "city=?", Tables.city());
        // Rows come back in _id order, oldest first, so reversing puts the latest search first.
        Collections.reverse(list);
        return list;
    }

    /** 删除当前城市的搜索历史 */
    public void deleteAll() {
        DbManager db = CKghApp.getInstance().getDbManager();
        SQLiteDatabase sql = db.getWritableDatabase();
        try {
            sql.delete("KeywordHistory", "city=?", new String[]{Tables.city()});
        } catch (android.database.sqlite.SQLiteException e) {
            // 还没有搜索历史表
        }
    }
}
