// Stand-in for the LitePal ORM library: models extend it and live in Android SQLite (litepal.db),
// one table per model class named after it, one column per own field, the field id as the key.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static Context sContext;
    private static SQLiteDatabase sDb;
    private static final Set<Class<?>> sTables = new HashSet<>();

    private final List<String> mToDefault = new ArrayList<>();
    /**
     * Id of the row this instance was saved to or read from, 0 for a new instance. It is kept apart
     * from the model's id field, so a copy made from the fields (a Parcel) saves as a new row.
     */
    private long mSavedId;

    /**
     * Updates the row this instance was saved to or read from, otherwise inserts a row and stores
     * its id in the model's id field.
     */
    public boolean save() {
        try {
            String table = table(getClass());
            ContentValues values = values(false);
            if (mSavedId > 0) {
                return db().update(table, values, "id = ?", new String[]{String.valueOf(mSavedId)}) > 0;
            }
            mSavedId = db().insert(table, null, values);
            if (mSavedId != -1) {
                Field idField = getClass().getDeclaredField("id");
                idField.set(this, idField.getType() == int.class ? (Object) (int) mSavedId : (Object) mSavedId);
            }
            return mSavedId != -1;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the fields not at their type default and those named by setToDefault (as defaults).
     */
    public int update(long id) {
        try {
            ContentValues values = values(true);
            mToDefault.clear();
            return db().update(table(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void setToDefault(String fieldName) {
        mToDefault.add(fieldName);
    }

    public static <T> T findLast(Class<T> c) {
        List<T> rows = query(c, "id = (SELECT MAX(id) FROM " + table(c) + ")", null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * conditions[0] is the WHERE clause with ? placeholders, the rest are its arguments.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T extends DataSupport> void saveAll(Collection<T> list) {
        for (T model : list) {
            model.save();
        }
    }

    public static int delete(Class<?> c, long id) {
        return db().delete(table(c), "id = ?", new String[]{String.valueOf(id)});
    }

    public static class ClusterQuery {
        private final String[] mConditions;

        ClusterQuery(String[] conditions) {
            mConditions = conditions;
        }

        public <T> List<T> find(Class<T> c) {
            return query(c, mConditions[0], Arrays.copyOfRange(mConditions, 1, mConditions.length));
        }
    }

    /**
     * Opens litepal.db once per context given to LitePal.initialize (tests start a new one each).
     */
    private static synchronized SQLiteDatabase db() {
        if (sDb == null || sContext != LitePal.getContext()) {
            if (sDb != null) {
                sDb.close();
            }
            sContext = LitePal.getContext();
            sDb = sContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            sTables.clear();
        }
        return sDb;
    }

    /**
     * Returns the table name of c, creating the table on first use.
     */
    private static String table(Class<?> c) {
        SQLiteDatabase db = db();
        if (sTables.add(c)) {
            StringBuilder sql = new StringBuilder();
            for (Field f : fields(c)) {
                Class<?> t = f.getType();
                String type = t == String.class ? " TEXT" : t == float.class || t == double.class ? " REAL" : " INTEGER";
                sql.append(", ").append(f.getName())
                        .append(f.getName().equals("id") ? " INTEGER PRIMARY KEY AUTOINCREMENT" : type);
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (" + sql.substring(2) + ")");
        }
        return c.getSimpleName();
    }

    /**
     * Reads the matching rows into new instances made through the no-arg constructor.
     */
    private static <T> List<T> query(Class<T> c, String where, String[] args) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = db().query(table(c), null, where, args, null, null, null);
        try {
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                ((DataSupport) row).mSavedId = cursor.getLong(cursor.getColumnIndex("id"));
                for (Field f : fields(c)) {
                    int i = cursor.getColumnIndex(f.getName());
                    Class<?> t = f.getType();
                    f.set(row, t == String.class ? cursor.getString(i)
                            : t == boolean.class ? (Object) (cursor.getInt(i) != 0)
                            : t == int.class ? (Object) cursor.getInt(i)
                            : t == long.class ? (Object) cursor.getLong(i)
                            : t == short.class ? (Object) cursor.getShort(i)
                            : t == float.class ? (Object) cursor.getFloat(i) : (Object) cursor.getDouble(i));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Column values of this model without id; onlySet selects the columns update(id) writes.
     */
    private ContentValues values(boolean onlySet) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields(getClass())) {
            String name = f.getName();
            Object v = f.get(this);
            if (onlySet && mToDefault.contains(name)) {
                Class<?> t = f.getType();
                v = t == String.class ? null : t == boolean.class ? Boolean.FALSE : (Object) 0L;
            } else if (name.equals("id") || (onlySet && (v == null || Boolean.FALSE.equals(v)
                    || (v instanceof Number && ((Number) v).doubleValue() == 0)))) {
                continue;
            }
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof String) {
                values.put(name, (String) v);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v);
            } else if (v instanceof Float || v instanceof Double) {
                values.put(name, ((Number) v).doubleValue());
            } else {
                values.put(name, ((Number) v).longValue());
            }
        }
        return values;
    }

    /**
     * The model's own stored fields: declared, not static, not transient.
     */
    private static List<Field> fields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
