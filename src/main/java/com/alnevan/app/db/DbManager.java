package com.alnevan.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * 本地数据库。表按实体类的 public 字段建立，每个字段一列。
 */
public class DbManager extends SQLiteOpenHelper {

    public DbManager(Context context) {
        super(context, "ckgh.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 清空表，表不存在时不做任何事 */
    public void deleteAll(String table) {
        SQLiteDatabase db = getWritableDatabase();
        if (tableExists(db, table)) {
            db.delete(table, null, null);
        }
    }

    /** 按第一个元素的类型建表，逐条插入 */
    public void insertAll(List<?> list, String table) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, list.get(0).getClass(), table);
        db.beginTransaction();
        try {
            for (Object item : list) {
                db.insert(table, null, values(item));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        android.database.Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static void createTable(SQLiteDatabase db, Class<?> cls, String table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(cls)) {
            sql.append(", \"").append(f.getName()).append("\" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    private static ContentValues values(Object item) {
        ContentValues values = new ContentValues();
        for (Field f : fields(item.getClass())) {
            try {
                Object v = f.get(item);
                values.put(f.getName(), v == null ? null : String.valueOf(v));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    private static java.util.ArrayList<Field> fields(Class<?> cls) {
        java.util.ArrayList<Field> list = new java.util.ArrayList<Field>();
        for (Field f : cls.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !"_id".equals(f.getName())) {
                list.add(f);
            }
        }
        return list;
    }

    // ---------- 以实体类为表：表名为类名 ----------

    /** 按条件删除，表不存在时不做任何事 */
    public void delete(Class<?> cls, String where) {
        SQLiteDatabase db = getWritableDatabase();
        if (tableExists(db, cls.getSimpleName())) {
            db.delete(cls.getSimpleName(), where, null);
        }
    }

    public void deleteAll(Class<?> cls) {
        deleteAll(cls.getSimpleName());
    }

    /** 第 pageIndex 页（从 0 开始），每页 pageSize 条，新插入的在前 */
    public <T> List<T> queryPage(Class<T> cls, int pageSize, int pageIndex) {
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, cls, cls.getSimpleName());
        java.util.ArrayList<T> list = new java.util.ArrayList<T>();
        android.database.Cursor c = db.query(cls.getSimpleName(), null, null, null, null, null, "_id DESC",
                pageIndex * pageSize + "," + pageSize);
        try {
            while (c.moveToNext()) {
                T item = cls.newInstance();
                for (Field f : cls.getFields()) {
                    int column = c.getColumnIndex(f.getName());
                    if (column >= 0 && !Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                        f.set(item, c.getString(column));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }
}
