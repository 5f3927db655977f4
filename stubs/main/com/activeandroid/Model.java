// Stand-in for the ActiveAndroid ORM (com.activeandroid, not served by any registry): a row of
// the table that the subclass's @Table names, with its @Column fields as columns and an "Id" key.
// A field that holds another Model is stored as that model's id and loaded back with it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
    private transient Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : columns(getClass()).entrySet()) {
                Object value = column.getValue().get(this);
                String name = column.getKey();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Model) {
                    values.put(name, ((Model) value).getId());
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    // Any other value is stored as its toString text, whereas ActiveAndroid first
                    // runs its type serializers, such as the one that stores a Date as a long.
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = table(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    /** The rows of type whose column foreignKey refers to this row. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }

    public static String table(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    /** Makes the type's table unless it is there. */
    static void createTable(SQLiteDatabase db, Class<?> type) {
        // Only name and type go into each column, so the notNull, unique and onDelete rules that
        // ActiveAndroid writes into the table are never made.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type)
                + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : columns(type).entrySet()) {
            sql.append(", ").append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return type == byte[].class ? "BLOB" : "INTEGER";
    }

    private static Map<String, Field> columns(Class<?> type) {
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                }
            }
        }
        return columns;
    }

    /** Every row of the cursor as a type, with the models that its columns refer to. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Each row becomes a new instance, so loading the same id twice gives two objects,
                // unlike ActiveAndroid, which looks the id up in its entity cache and reuses a
                // loaded object.
                T row = type.getDeclaredConstructor().newInstance();
                ((Model) row).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Map.Entry<String, Field> column : columns(type).entrySet()) {
                    int index = cursor.getColumnIndex(column.getKey());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Field field = column.getValue();
                    Class<?> t = field.getType();
                    Object value;
                    if (Model.class.isAssignableFrom(t)) {
                        value = new Select().from((Class<? extends Model>) t).where("Id = ?", cursor.getLong(index)).executeSingle();
                    } else if (t == int.class || t == Integer.class) {
                        value = cursor.getInt(index);
                    } else if (t == long.class || t == Long.class) {
                        value = cursor.getLong(index);
                    } else if (t == boolean.class || t == Boolean.class) {
                        value = cursor.getInt(index) != 0;
                    } else if (t == double.class || t == Double.class) {
                        value = cursor.getDouble(index);
                    } else if (t == float.class || t == Float.class) {
                        value = cursor.getFloat(index);
                    } else if (t == byte[].class) {
                        value = cursor.getBlob(index);
                    } else {
                        value = cursor.getString(index);
                    }
                    field.set(row, value);
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
