/*
 * Process-wide SQLite helper for app_start_record.db at schema version 1, whose one table is
 * created from the statement AppStartRecordDb builds.
 */
package syrebex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** App启动记录数据库帮助器 */
public final class AppStartRecordDbHelper extends SQLiteOpenHelper {

	private static volatile AppStartRecordDbHelper instance;

	public static AppStartRecordDbHelper getInstance(Context context) {
		// Double-checked locking: the volatile field lets later callers skip the lock, and only
		// the application context is kept by the singleton.
		if (instance == null) {
			synchronized (AppStartRecordDbHelper.class) {
				if (instance == null) {
					instance = new AppStartRecordDbHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private AppStartRecordDbHelper(Context context) {
		super(context, "app_start_record.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(AppStartRecordDb.buildCreateTableSql());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
