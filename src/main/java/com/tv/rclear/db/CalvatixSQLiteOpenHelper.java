/*
 * Gives the process one SQLiteOpenHelper for calvatix_review.db3 at schema version 1. The first
 * open of a new database creates the file_cache table from FileCacheDao.getSql.
 */
package com.tv.rclear.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CalvatixSQLiteOpenHelper extends SQLiteOpenHelper {
   private static volatile CalvatixSQLiteOpenHelper instance = null;
   private static final int DATABASE_VERSION = 1;
   private static final String DATABASE_NAME = "calvatix_review.db3";

   
   /**
    * Double-checked locking on a volatile field builds the helper once; later calls ignore the
    * context they pass.
    */
   public static CalvatixSQLiteOpenHelper getInstance(Context context) {
      if (instance == null) {
         synchronized (CalvatixSQLiteOpenHelper.class) {
            if (instance == null) {
               instance = new CalvatixSQLiteOpenHelper(context, DATABASE_NAME);
            }
         }
      }
      return instance;
   }

   private CalvatixSQLiteOpenHelper(Context context, String databaseName) {
      super(context, databaseName, null, DATABASE_VERSION);
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL(FileCacheDao.getSql());
   }

   /**
    * Because this is empty, raising DATABASE_VERSION alone leaves the existing table and rows
    * unchanged.
    */
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // do nothing.
   }
}
