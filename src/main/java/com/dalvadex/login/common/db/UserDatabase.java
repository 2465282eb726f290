/*
 * Opens the SQLite user database through FinalDb and migrates it when its version changes. The
 * version number is derived from the SDK version string. On upgrade, the listener compares the
 * DHUserInfo columns with UserInfo's declared fields and adds a column for each missing String,
 * int, long or float field. It then applies version-specific additions for new versions 2 and 3.
 * open() wires the listener into the FinalDb config and afterwards makes sure the UserInfo table
 * exists.
 */
package com.dalvadex.login.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;
import com.dalvadex.DHSDKAPI;
import com.dalvadex.login.common.db.entities.UserInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

/**
 * 创建数据表，升级数据表
 */
public final class UserDatabase {

    private static String dbName = "dhuser.db";

    /**
     * The dots are dropped and the rest is parsed, so "3.1.2" gives 312. Any other non-digit
     * character makes parseInt throw while the class initializes.
     */
    private static final int dbVersion = Integer.parseInt(DHSDKAPI.SDK_VERSION.replace(".", ""));

    private static DbUpgradeListener upgradeListener = new DbUpgradeListener();

    private static final class DbUpgradeListener implements FinalDb.DbUpdateListener {

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("oldVersion:" + oldVersion + ", newVersion:" + newVersion);

            // If the table is missing, nothing is migrated; open() calls checkTableExist after the
            // database is created.
            if (tableExists(db, TableInfo.get(UserInfo.class))) {
                /** 更新表字段 */
                Cursor c = null;
                List<String> columnNames = null;
                try {
                    // The query is used only for its column names, which the cursor reports even
                    // when the table has no rows.
                    c = db.rawQuery("select * from DHUserInfo", null);
                    columnNames = Arrays.asList(c.getColumnNames());

                    Log.d(columnNames.toString());

                    // Declared fields include private ones but not inherited ones.
                    // serialVersionUID and fields already present as columns are skipped.
                    Field[] fields = UserInfo.class.getDeclaredFields();
                    if ((fields != null) && (fields.length > 0)) {
                        Log.d(" UserInfo: fields " + fields.length);
                        for (Field field : fields) {
                            String name = field.getName();
                            if (columnNames.contains(name) || name.equals("serialVersionUID")) {
                                continue;
                            }

                            Class<?> fieldType = field.getType();
                            Log.d(" UserInfo: className " + fieldType.toString());

                            // Only these four field types get a column, so a field of any other
                            // type, such as boolean, gets none.
                            if (fieldType == String.class) {
                                String sql = "alter table DHUserInfo add column " + name + " varchar(500)";
                                // An SQLException here is not caught. The finally block closes the
                                // cursor and the exception leaves onUpgrade.
                                db.execSQL(sql);
                                Log.d("add " + name);
                            } else if (fieldType == int.class) {
                                String sql = "alter table DHUserInfo add column " + name + " integer";
                                db.execSQL(sql);
                                Log.d("add " + name);
                            } else if (fieldType == long.class) {
                                String sql = "alter table DHUserInfo add column " + name + " bigint";
                                db.execSQL(sql);
                                Log.d("add " + name);

                            } else if (fieldType == float.class) {
                                String sql = "alter table DHUserInfo add column " + name + " float";
                                db.execSQL(sql);
                                Log.d("add " + name);
                            }

                        }
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }

                // If the loop above already added region or userinfo from a UserInfo field, this
                // ALTER fails and the catch only logs the error.
                switch (newVersion) {
                case 2:

                    try {
                        db.execSQL("alter table DHUserInfo add column region varchar(100)");
                        Log.d("add region");
                    } catch (SQLException e) {
                        DHException ex = new DHException(e);
                        ex.log();
                    }
                    break;
                case 3:
                    try {
                        // userinfo is added only when upgrading straight from version 2; any other
                        // old version just logs.
                        if (oldVersion == 2) {
                            db.execSQL("alter table DHUserInfo add column userinfo varchar(500)");
                            Log.d("add userinfo");
                        } else {
                            Log.e("oldVersion 不等于2");
                        }

                    } catch (SQLException e) {
                        DHException ex = new DHException(e);
                        ex.log();
                    }
                    break;
                }
            }
        }
    }

    public static FinalDb open(Context context) {

        FinalDb.DaoConfig config = new FinalDb.DaoConfig();
        config.setContext(context);
        config.setDbName(dbName);
        config.setDbVersion(dbVersion);
        config.setDbUpdateListener(upgradeListener);

        // FinalDb debug output follows the dh_log flag in the framework configuration.
        boolean logEnabled = DHFramework.getInstance().getConf(context).DATA.getBoolean("dh_log");

        config.setDebug(logEnabled);


        FinalDb db = FinalDb.create(config);
        /*
         * Creates the UserInfo table if it does not exist yet.
         */
        db.checkTableExist(UserInfo.class);

        return db;
    }

    private static boolean tableExists(SQLiteDatabase db, TableInfo table) {
        // A positive answer is cached on the TableInfo, so later calls skip the query. A missing
        // table or a query error is not cached and returns false.
        if (!table.isCheckDatabese()) {
            Cursor cursor = null;
            try {
                String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='" + table.getTableName() + "' ";
                cursor = db.rawQuery(sql, null);
                if ((cursor != null) && cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        table.setCheckDatabese(true);
                        return true;
                    }
                }
            } catch (Exception e) {
                DHException ex = new DHException(e);
                ex.log();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
        return true;
    }
}
