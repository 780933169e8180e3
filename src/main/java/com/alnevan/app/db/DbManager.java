/*
 * Keeps the app's SQLite database and maps plain objects to tables by reflection. Tables are
 * created on demand: write paths and most read paths first run CREATE TABLE IF NOT EXISTS, with an
 * autoincrement _id plus one TEXT column per public instance field. A table therefore appears the
 * first time its class is stored or queried. values writes every field as a string, and readList
 * converts each column back by the type of the target field. Chat messages, group names and
 * entity-named tables all reuse these helpers.
 */
package com.alnevan.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.alnevan.app.chatManager.tools.Chat;

import java.util.ArrayList;

/**
 * 本地数据库。表按实体类的 public 字段建立，每个字段一列。
 */
public class DbManager extends SQLiteOpenHelper {

    public DbManager(Context context) {
        // Version 1 with empty create and upgrade hooks; tables are created on demand instead.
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
        // A null or empty list does nothing, as there is no element to take the columns from.
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, list.get(0).getClass(), table);
        // One transaction around the loop avoids a commit per row. endTransaction in finally
        // commits only if setTransactionSuccessful was reached.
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
        // Checks sqlite_master for the exact name. The cursor is closed even if moveToFirst
        // throws.
        android.database.Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static void createTable(SQLiteDatabase db, Class<?> cls, String table) {
        // Example: a class with public fields name and price gives CREATE TABLE IF NOT EXISTS "t"
        // (_id INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT, "price" TEXT). An existing table is
        // left unchanged, so fields added to the class later get no column.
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
                // Every value is stored as its String.valueOf text, so an int 3 becomes "3" and a
                // boolean becomes "true" or "false". A null stays SQL NULL.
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
            // getFields returns public fields, including inherited ones. _id is skipped because
            // the table supplies it as the key.
            if (!Modifier.isStatic(f.getModifiers()) && !"_id".equals(f.getName())) {
                list.add(f);
            }
        }
        return list;
    }

    // ---------- 聊天：常用语、消息、群、经纪人 ----------

    /** 表名为类名；whereAndOrder 为 WHERE 之后的部分 */
    public <T> List<T> queryList(Class<T> cls, String whereAndOrder) {
        // The table is named after the class, and the text is passed straight on to query.
        return query(cls, cls.getSimpleName(), whereAndOrder);
    }

    public <T> List<T> query(Class<T> cls, String table, String where) {
        SQLiteDatabase db = getWritableDatabase();
        // Because the table is created first, querying a class that was never stored returns an
        // empty list instead of failing.
        createTable(db, cls, table);
        return readList(db.rawQuery("SELECT * FROM \"" + table + "\"" + (where == null || where.length() == 0 ? "" : " WHERE " + where), null), cls);
    }

    /** 按对象的类型建表后插入一行 */
    public void insert(Object item, String table) {
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, item.getClass(), table);
        db.insert(table, null, values(item));
    }

    /** 一列的值；表或列不存在时为空。args 为 where 中 ? 的值 */
    public List<String> queryColumn(String table, String where, String column, String... args) {
        List<String> list = new ArrayList<String>();
        Cursor c;
        try {
            // An SQLiteException here, for example from a missing table or column, returns the
            // empty list instead of propagating.
            c = getReadableDatabase().rawQuery("SELECT \"" + column + "\" FROM \"" + table + "\" WHERE " + where, args);
        } catch (SQLiteException e) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                // Values are read as strings from the single selected column.
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public Cursor rawQuery(String sql, String[] args) {
        // The caller owns the returned cursor; readList closes it after reading.
        return getReadableDatabase().rawQuery(sql, args);
    }

    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /** 表不存在时不做任何事 */
    public void delete(String table, String where, String... args) {
        SQLiteDatabase db = getWritableDatabase();
        if (tableExists(db, table)) {
            db.delete(table, where, args);
        }
    }

    /** 存入 chat 表，chat._id 为新行号 */
    public void saveChat(Chat chat) {
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, Chat.class, "chat");
        ContentValues values = values(chat);
        // Without this, the forwarded-message list would be stored as its toString text; removing
        // it leaves that column NULL.
        values.remove("list");
        // insert returns the new row id, or -1 if the insert fails, and that value becomes
        // chat._id.
        chat._id = db.insert("chat", null, values);
    }

    /** 改 chat 表中一条消息的发送结果 */
    public void updateChatFlag(String messagekey, String falg) {
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, Chat.class, "chat");
        ContentValues values = new ContentValues();
        values.put("falg", falg);
        // Updates every row with this messagekey; an unknown key changes nothing.
        db.update("chat", values, "messagekey=?", new String[]{messagekey});
    }

    /** 每个会话的最后一条消息，新的在前，最多 limit 条；userKey 不为空时只查该会话 */
    public ArrayList<Chat> queryChats(long limit, String userKey) {
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, Chat.class, "chat");
        boolean one = userKey != null && userKey.length() > 0;
        // The subquery takes the newest _id per user_key, so each conversation contributes only
        // its latest message. The outer query sorts those newest first and caps the count.
        // Example: with rows 1 and 4 in conversation A, row 2 in B and limit 10, the result is row
        // 4 then row 2.
        String sql = "SELECT * FROM chat WHERE _id IN (SELECT MAX(_id) FROM chat" + (one ? " WHERE user_key=?" : "")
                + " GROUP BY user_key) ORDER BY _id DESC LIMIT ?";
        // Arguments follow the placeholders: the user key, when present, comes before the limit.
        String[] args = one ? new String[]{userKey, String.valueOf(limit)} : new String[]{String.valueOf(limit)};
        return readList(db.rawQuery(sql, args), Chat.class);
    }

    /** 某会话中某类消息，按先后 */
    public ArrayList<Chat> queryChats(String command, String userKey) {
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, Chat.class, "chat");
        // A null user key is matched as an empty string, and the results come oldest first.
        return readList(db.rawQuery("SELECT * FROM chat WHERE command=? AND user_key=? ORDER BY _id ASC",
                new String[]{command, userKey == null ? "" : userKey}), Chat.class);
    }

    /** 保存群名 */
    public void saveGroup(String groupId, String groupName) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupid TEXT, groupname TEXT)");
        // Deleting before inserting keeps one row per group id, so a new name replaces the old
        // one.
        db.delete("chat_groups", "groupid=?", new String[]{groupId});
        ContentValues values = new ContentValues();
        values.put("groupid", groupId);
        values.put("groupname", groupName);
        db.insert("chat_groups", null, values);
    }

    /** 逐行按列名写入同名 public 字段（字符串、数字和布尔），读完关闭游标 */
    public <T> ArrayList<T> readList(Cursor c, Class<T> cls) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            while (c.moveToNext()) {
                // The class needs an accessible no-argument constructor; otherwise the reflective
                // failure is rethrown unchecked.
                T bean = cls.newInstance();
                for (Field f : cls.getFields()) {
                    // Fields with no matching column, static fields and NULL values are skipped,
                    // so those fields keep their defaults.
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || Modifier.isStatic(f.getModifiers()) || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(bean, c.getString(i));
                    } else if (t == long.class) {
                        f.setLong(bean, c.getLong(i));
                    } else if (t == int.class) {
                        f.setInt(bean, c.getInt(i));
                    } else if (t == double.class) {
                        f.setDouble(bean, c.getDouble(i));
                    } else if (t == boolean.class) {
                        // values writes booleans as "true" or "false". Both "true" and "1" read as
                        // true here, and anything else reads as false.
                        f.setBoolean(bean, "true".equals(c.getString(i)) || "1".equals(c.getString(i)));
                    }
                }
                list.add(bean);
            }
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed even on failure, so callers must not reuse it.
            c.close();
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
        // The limit text is offset,count. Example: page 2 with size 20 gives "40,20", which is
        // rows 41 to 60 counted newest first.
        return readList(db.query(cls.getSimpleName(), null, null, null, null, null, "_id DESC",
                pageIndex * pageSize + "," + pageSize), cls);
    }
}
