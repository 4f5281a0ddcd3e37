/*
 * Each public call first checks for, or on save creates, the entity's table, then runs SQL on the
 * one SQLiteDatabase the constructor opened. columns() picks the storable fields by reflection,
 * and values() and read() convert them to and from columns, with booleans stored as 1 and 0.
 * Instances are shared per database file path and replaced only once their database has closed.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2's DbUtils: stores plain objects in an Android SQLite database. Each entity
 * class has one table, named after the class's simple name, with an "id" INTEGER PRIMARY KEY
 * AUTOINCREMENT column for its int or long field "id" and one column for each other non-static
 * field of type String, int, long, short, boolean, float or double (or their boxes). Tables are
 * made on the first save. Values always go in as bound parameters.
 */
public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final String ID = "id";
    private static final Map<String, DbUtils> instances = new HashMap<>();

    private SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /**
     * Opens (or creates) the database. When the version stored in it differs from dbVersion, the
     * listener runs once, inside the open, before this returns.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils db = instances.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context, dbName, dbVersion, listener);
            instances.put(path, db);
        }
        return db;
    }

    private DbUtils(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(app, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                versionChanged(db, oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                versionChanged(db, oldVersion, newVersion);
            }

            private void versionChanged(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Without a listener, a version change is only recorded and every table is kept,
                // whereas xUtils drops all tables in that case.
                if (listener != null) {
                    database = db;
                    listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        };
        database = helper.getWritableDatabase();
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try (Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{entityType.getSimpleName()})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query((Class<T>) selector.getEntityType(), selector, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query((Class<T>) selector.getEntityType(), selector, "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Inserts the entity and writes the generated id into its id field. */
    public boolean saveBindingId(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        Field id = idField(type);
        createTableIfNotExist(type);
        try {
            long rowId = database.insert(quote(type.getSimpleName()), null, values(entity));
            if (rowId == -1) {
                return false;
            }
            id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
            return true;
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                saveBindingId(entity);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    /** Writes every field of the entity to the row with its id. */
    public void update(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        if (!tableIsExist(type)) {
            return;
        }
        try {
            database.update(quote(type.getSimpleName()), values(entity), quote(ID) + " = ?", new String[]{idOf(entity)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        if (!tableIsExist(type)) {
            return;
        }
        try {
            database.delete(quote(type.getSimpleName()), quote(ID) + " = ?", new String[]{idOf(entity)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Returns null when the entity's table does not exist yet. */
    private <T> List<T> query(Class<T> type, Selector selector, String limit) throws DbException {
        if (!tableIsExist(type)) {
            return null;
        }
        String where = null;
        String[] args = null;
        if (selector != null && selector.getColumn() != null) {
            String column = selector.getColumn();
            if (findColumn(type, column) == null) {
                throw new DbException("no column " + column + " in " + type.getSimpleName());
            }
            Object value = selector.getValue();
            if (value == null) {
                where = quote(column) + ("=".equals(selector.getOperator()) ? " IS NULL" : " IS NOT NULL");
            } else {
                where = quote(column) + " " + selector.getOperator() + " ?";
                args = new String[]{value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString()};
            }
        }
        if (debug) {
            Log.d(TAG, "query " + type.getSimpleName() + (where == null ? "" : " WHERE " + where));
        }
        List<T> list = new ArrayList<>();
        // Rows always come back in id order, where xUtils adds an ORDER BY only when the selector
        // asks for one.
        try (Cursor c = database.query(quote(type.getSimpleName()), null, where, args, null, null, quote(ID), limit)) {
            while (c.moveToNext()) {
                list.add(read(type, c));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return list;
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        // Tables take the class's simple name, so two entity classes with the same simple name
        // share one table; xUtils names a table after the full class name unless an annotation
        // gives one.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(type.getSimpleName()))
                .append(" (").append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            if (!ID.equals(f.getName())) {
                sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            }
        }
        sql.append(')');
        if (debug) {
            Log.d(TAG, sql.toString());
        }
        try {
            database.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static ContentValues values(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                if (ID.equals(f.getName())) {
                    continue;
                }
                Object v = f.get(entity);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof String) {
                    values.put(f.getName(), (String) v);
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else {
                    values.put(f.getName(), ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static <T> T read(Class<T> type, Cursor c) throws DbException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field f : columns(type)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(entity, c.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(entity, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(entity, c.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(entity, c.getShort(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(entity, c.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(entity, c.getFloat(i));
                } else {
                    f.set(entity, c.getDouble(i));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private static String idOf(Object entity) throws DbException {
        try {
            return String.valueOf(idField(entity.getClass()).get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static Field idField(Class<?> type) throws DbException {
        Field id = findColumn(type, ID);
        if (id == null || !(id.getType() == int.class || id.getType() == Integer.class
                || id.getType() == long.class || id.getType() == Long.class)) {
            throw new DbException(type.getSimpleName() + " has no int or long field id");
        }
        return id;
    }

    private static Field findColumn(Class<?> type, String name) {
        for (Field f : columns(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Fields are chosen by name and type only; xUtils's annotations for id, column and
                // table names are not read here.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        // Any other type gets no column and is neither stored nor read, whereas xUtils also
        // converts types such as byte[] and Date.
        return null;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
