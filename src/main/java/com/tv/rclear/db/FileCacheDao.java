/*
 * Maps FileCacheDbBean objects to rows of the file_cache table, wrapping a database the caller
 * supplies. The package column is the lookup key: query, update and delete all match on it. The
 * table layout comes from getSql, which the helper runs on creation. Write methods catch
 * exceptions and report failure as false, queryAll returns an empty or partial list, and query
 * lets exceptions reach the caller.
 */
package com.tv.rclear.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tv.rclear.db.bean.FileCacheDbBean;
import com.tv.rclear.util.CalvaTixLog;

import java.util.ArrayList;

public class FileCacheDao {
   public static final String TABLE_NAME = "file_cache";
   public static final String COLUMN_PACKAGE = "file_package";
   public static final String COLUMN_NAME = "file_name";
   public static final String COLUMN_TYPE = "file_type";
   public static final String COLUMN_PARENT_PATH = "file_parent_path";
   public static final String COLUMN_DELETE_PATH = "file_delete_path";
   public static final String COLUMN_KEEP_PATH = "file_keep_path";
   public static final String COLUMN_UPDATE_TIME = "update_time";
   public static final String[] ALL_COLUMNS = { 
   	COLUMN_PACKAGE,
      COLUMN_NAME,
      COLUMN_TYPE,
      COLUMN_PARENT_PATH,
      COLUMN_DELETE_PATH,
      COLUMN_KEEP_PATH,
      COLUMN_UPDATE_TIME
   };

   private SQLiteDatabase mDatabase;

   public FileCacheDao(SQLiteDatabase database) {
      mDatabase = database;
   }
   
   /**
    * Returns null when no row matches; otherwise it returns a bean built from the first matching
    * row.
    */
   public FileCacheDbBean query(String package_name) {
      FileCacheDbBean fileCacheDbBean = null;	      
      StringBuilder selection = new StringBuilder();
      if (package_name != null) {
	      selection.append(COLUMN_PACKAGE);
	      selection.append("=?");
      }

      // A null name has no placeholder to bind, so it selects every row.
      String[] selectionArgs = package_name != null ? new String[] { package_name } : null;
      Cursor cursor = null;
      try {
         cursor = mDatabase.query(TABLE_NAME, ALL_COLUMNS, selection.toString(),
               selectionArgs, null, null, null);
         if (cursor.getCount() < 1) {
            // The finally block still closes the cursor on this early return.
            return fileCacheDbBean;
         }
         // With no ordering given, which row comes first among several for one package is up to
         // SQLite.
         cursor.moveToFirst();
         fileCacheDbBean = new FileCacheDbBean();
         fileCacheDbBean.file_package = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE));
         fileCacheDbBean.file_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
         fileCacheDbBean.file_type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
         fileCacheDbBean.file_parent_path = cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_PATH));
         fileCacheDbBean.file_delete_path = cursor.getString(cursor.getColumnIndex(COLUMN_DELETE_PATH));
         fileCacheDbBean.file_keep_path = cursor.getString(cursor.getColumnIndex(COLUMN_KEEP_PATH));
         fileCacheDbBean.file_update_time = cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_TIME));
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return fileCacheDbBean;
   }

   /**
    * Never returns null: a failure mid-read returns the rows copied so far.
    */
   public ArrayList<FileCacheDbBean> queryAll() {
      ArrayList<FileCacheDbBean> fileCacheDbBeanlist = new ArrayList<FileCacheDbBean>();

      Cursor cursor = null;
      try {
         cursor = mDatabase.query(TABLE_NAME, ALL_COLUMNS, null,
               null, null, null, null);

         if (cursor != null) {
            while (cursor.moveToNext()) {
               FileCacheDbBean fileCacheDbBean = new FileCacheDbBean();
	            fileCacheDbBean.file_package = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE));
               fileCacheDbBean.file_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
               fileCacheDbBean.file_type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
               fileCacheDbBean.file_parent_path = cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_PATH));
               fileCacheDbBean.file_delete_path = cursor.getString(cursor.getColumnIndex(COLUMN_DELETE_PATH));
               fileCacheDbBean.file_keep_path = cursor.getString(cursor.getColumnIndex(COLUMN_KEEP_PATH));
               fileCacheDbBean.file_update_time = cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_TIME));
               fileCacheDbBeanlist.add(fileCacheDbBean);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return fileCacheDbBeanlist;
   }
   
	/**
	 * Requires a non-empty name, but not a package. A null package breaks the column's NOT NULL
	 * rule, so the insert fails and this returns false.
	 */
	public boolean insert(String package_name, String name, String type, String file_parent_path, String file_delete_path, String file_keep_path, String upateTime) {
		if (!TextUtils.isEmpty(name)) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_PACKAGE, package_name);
			values.put(COLUMN_NAME, name);
			values.put(COLUMN_TYPE, type);
			values.put(COLUMN_PARENT_PATH, file_parent_path);
			values.put(COLUMN_DELETE_PATH, file_delete_path);
			values.put(COLUMN_KEEP_PATH, file_keep_path);
			values.put(COLUMN_UPDATE_TIME, upateTime);
			try {
				// CONFLICT_REPLACE only fires on a clash with a constraint in the schema. The
				// shown table has no unique constraint on package, so inserting the same package
				// twice adds two rows.
				if (mDatabase.insertWithOnConflict(TABLE_NAME, COLUMN_PACKAGE, values,
						SQLiteDatabase.CONFLICT_REPLACE) != -1) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached both for an empty name and for a failed insert.
		CalvaTixLog.d("db", "insert to " + TABLE_NAME +  " failed");
		return false;
	}
   
   /**
    * Unlike the other overload, this one requires a non-empty package and lets the name be empty.
    */
   public boolean insert(FileCacheDbBean fileCacheDbBean) {
      if (fileCacheDbBean != null && !TextUtils.isEmpty(fileCacheDbBean.file_package)) {
         ContentValues values = new ContentValues();
         values.put(COLUMN_PACKAGE, fileCacheDbBean.file_package);
         values.put(COLUMN_NAME, fileCacheDbBean.file_name);
         values.put(COLUMN_TYPE, fileCacheDbBean.file_type);
         values.put(COLUMN_PARENT_PATH, fileCacheDbBean.file_parent_path);
         values.put(COLUMN_DELETE_PATH, fileCacheDbBean.file_delete_path);
         values.put(COLUMN_KEEP_PATH, fileCacheDbBean.file_keep_path);
         values.put(COLUMN_UPDATE_TIME, fileCacheDbBean.file_update_time);
         try {
            if (mDatabase.insertWithOnConflict(TABLE_NAME, COLUMN_PACKAGE, values,
                  SQLiteDatabase.CONFLICT_REPLACE) != -1) {
               return true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      CalvaTixLog.d("db", "insert to " + TABLE_NAME +  " failed");
      return false;
   }

   /**
    * Rewrites every row with this package. updateWithOnConflict returns an affected-row count, so
    * a run that matches 0 rows still returns true here.
    */
   public boolean update(FileCacheDbBean fileCacheDbBean) {
      if (fileCacheDbBean != null && !TextUtils.isEmpty(fileCacheDbBean.file_package)) {
	      ContentValues values = new ContentValues();
	      values.put(COLUMN_PACKAGE, fileCacheDbBean.file_package);
	      values.put(COLUMN_NAME, fileCacheDbBean.file_name);
	      values.put(COLUMN_TYPE, fileCacheDbBean.file_type);
	      values.put(COLUMN_PARENT_PATH, fileCacheDbBean.file_parent_path);
	      values.put(COLUMN_DELETE_PATH, fileCacheDbBean.file_delete_path);
	      values.put(COLUMN_KEEP_PATH, fileCacheDbBean.file_keep_path);
	      values.put(COLUMN_UPDATE_TIME, fileCacheDbBean.file_update_time);
	      try {
		      if (mDatabase.updateWithOnConflict(TABLE_NAME, values, COLUMN_PACKAGE + "=?", new String[]{fileCacheDbBean.file_package}, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
		         return true;
		      }
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
      }
      return false;
   }

   /**
    * Removes every row for the package, and returns true only when at least one was deleted.
    */
   public boolean delete(FileCacheDbBean fileCacheDbBean) {
      if (fileCacheDbBean != null && !TextUtils.isEmpty(fileCacheDbBean.file_package)) {
         try {
            if (mDatabase.delete(TABLE_NAME, COLUMN_PACKAGE + "=?",
                  new String[] { fileCacheDbBean.file_package }) != 0) {
               return true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return false;
   }

   /**
    * Returns false both for a table that was already empty and for a failure.
    */
   public boolean deleteAll() {
      try {
         if (mDatabase.delete(TABLE_NAME, null, null) != 0) {
            return true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return false;
   }

   /**
    * Running this erases every cached row, and getSql must then run again before the dao can be
    * used.
    */
   public static String getUpdateSql() {
      String updateSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
      return updateSql;
   }

   /**
    * "if not exists" makes re-running this harmless. The autoincrement _id is the only key, and
    * update_time is stored as text.
    */
   public static String getSql() {
      String sql = " create table if not exists "
      		+ TABLE_NAME + "("
            + "_id integer primary key autoincrement, " //id
            + COLUMN_PACKAGE + " text not null, " //缓存APP包名
            + COLUMN_NAME + " text, " //缓存文件夹
            + COLUMN_TYPE + " text, "
            + COLUMN_PARENT_PATH + " text, " //缓存文件父目录
            + COLUMN_DELETE_PATH + " text, " //缓存备删除文件夹所在SD卡路径
            + COLUMN_KEEP_PATH + " text, "
            + COLUMN_UPDATE_TIME + " text " //缓存文件更新时间
            + ") ";
      return sql;
   }


}
