package com.quavavex.huaxiatiku.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;
import com.quavavex.huaxiatiku.AppConfig;

import java.io.File;
import java.net.URI;

/**
 * 类功能说明：Ormlite数据访问Dao对象构建
 */
public class OrmLiteDaoBuilder {
    /**
     * 通过配置获取数据库路径
     *
     * @param dbname 数据库名称，或以 file: 开头的数据库文件地址
     * @return String
     */
    public static String getDbpathByName(String dbname) {
        String dbpath = null;
        try {
            if (dbname.startsWith("file:")) {
                URI dburi = new URI(dbname);
                dbpath = dburi.getPath();
            } else {
                // Bare names resolve under <SD path>/mm, the folder installDatabase fills. File
                // collapses the doubled slash.
                File dbfile = new File(AppConfig.getSD_PATH() + "/" + "/mm", dbname);
                Log.i("dbdebug", "===========>打开数据库:" + dbfile + "\t数据库是否存在:" + dbfile.exists());
                dbpath = dbfile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dbpath;
    }

    // opens the database, creates the DAO and optionally creates the table if it doesn't exist
    public static <V, T> Dao<T, V> createDaoWithOnDatabase(Context ctx, String dbname, Class<T> entiyCls, boolean createTableIfNotExists) {
        Dao<T, V> dao = null;
        try {
            // create the database connection source object which opens a
            // connection to our sqlite database file
            SQLiteDatabase database = SQLiteDatabase.openDatabase(OrmLiteDaoBuilder.getDbpathByName(dbname), null, SQLiteDatabase.OPEN_READWRITE);
            AndroidConnectionSource cs = new AndroidConnectionSource(database);

            // create our data-access object which we will query
            dao = DaoManager.createDao(cs, entiyCls);

            // With false, a missing table surfaces only when the DAO is first used.
            if (createTableIfNotExists == true) {
                // create the table assuming it doesn't exist
                TableUtils.createTableIfNotExists(cs, entiyCls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dao;
    }
}
