/*
 * Opens a SQLite file of the caller's chosen name at version 1 and creates its use_status table on
 * first open; each constructor call makes a separate helper.
 */
package syrebex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 工具数据库帮助器 */
public final class ToolDatabaseHelper extends SQLiteOpenHelper {

	public ToolDatabaseHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes the statement do nothing on a file that already holds the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS use_status (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "_action INTEGER, _actiontime INTEGER, _during INTEGER, _lable TEXT, _packagename TEXT, "
				+ "_system INTEGER, _versioncode INTEGER, _versionname TEXT)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
