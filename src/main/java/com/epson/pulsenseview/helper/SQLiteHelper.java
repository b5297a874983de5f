package com.epson.pulsenseview.helper;

import android.content.ContentValues;

import com.epson.pulsenseview.entity.sqlite.SQLiteMaster;
import com.epson.pulsenseview.entity.sqlite.TableInfo;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.StrUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public class SQLiteHelper {

    public final static List<SQLiteMaster> getSQLiteMaster(Database database) {
        // This returns every schema row, including indexes, views and triggers as well as tables.
        List<SQLiteMaster> objects = database.query(SQLiteMaster.class, "SELECT * FROM sqlite_master");
        return objects;
    }


    public final static boolean isTableExisted(Database database, String tableName) {
        // A table's indexes share its tbl_name, so this is true whenever any schema object belongs
        // to that name. A null or empty result counts as absent.
        List<SQLiteMaster> objects = database.query(SQLiteMaster.class, "SELECT * FROM sqlite_master WHERE tbl_name = ? ", tableName);
        return objects == null || objects.isEmpty() ? false : true;
    }


    public final static List<TableInfo> getTableInfo(Database database, String tableName) {

        // テーブルのカラム定義一覧をDB Driverへ問い合わせる
        List<TableInfo> objects = database.query(TableInfo.class, "PRAGMA table_info(" + tableName + ")");
        return objects;
    }


    public final static <T> ContentValues createContentValues(Database database, String tableName, T object) {

        ContentValues contentValues = new ContentValues();

        // Only fields declared on the object's own class are seen; inherited fields are never
        // matched.
        Field[] fields     = object.getClass().getDeclaredFields();
        List<TableInfo> tableInfos = getTableInfo(database, tableName);

        try {
            for (TableInfo tableInfo : tableInfos) {

                Field field = null;
                Class type  = null;

                // A field matches only when StrUtils.camelToSnake of its name equals the column
                // name exactly. Columns with no matching field are skipped, so they get no entry
                // at all rather than NULL.
                for(Field f : fields) {

                    String name = StrUtils.camelToSnake(f.getName());
                    if (name.equals(tableInfo.getName())) {
                        field = f;
                        break;
                    }
                }

                if (field != null) {

                    if (!Modifier.isPublic(field.getModifiers())){
                        // This lets private fields be read by the field.get call below.
                        field.setAccessible(true);
                    }

                    type = field.getType();
                    Object value = field.get(object);
                    // A null value becomes SQL NULL whatever the field's type.
                    if (value == null) {
                        contentValues.putNull(tableInfo.getName());
                    } else if (String.class.equals(type)) {
                        contentValues.put(tableInfo.getName(), (String)value);
                    } else if (Long.class.equals(type)){
                        contentValues.put(tableInfo.getName(), (Long)value);
                    } else if (Double.class.equals(type)){
                        contentValues.put(tableInfo.getName(), (Double)value);
                    } else if (byte[].class.equals(type)) {
                        contentValues.put(tableInfo.getName(), (byte[])value);
                    } else {
                        throw new RuntimeException();
                    }
                }
            }

            // _id、created_at、updated_at は除外する
            contentValues.remove("_id");
            contentValues.remove("created_at");
            contentValues.remove("updated_at");

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // A reflection failure yields null instead of a partly filled ContentValues.
            contentValues = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            contentValues = null;
        }

        return contentValues;
    }
}
