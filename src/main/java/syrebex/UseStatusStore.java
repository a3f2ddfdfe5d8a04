/*
 * Saves WatchInfo usage records into the use_status table of calvatix_tool_data.db through
 * ToolDatabaseHelper and reads them back. insert maps each field to a column, skips rows that
 * break a constraint, and notifies the registered RecordChangeListener only after a successful
 * write. queryAll rebuilds every row, including the generated _id, as a new WatchInfo.
 */
package syrebex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvatix.back.WatchInfo;

import java.util.ArrayList;
import java.util.List;

/** 状态存储 */
public final class UseStatusStore {

	/** 数据库名称 */
	private final String dbName = "calvatix_tool_data.db";
	
	/** 帮助器 */
	ToolDatabaseHelper helper;
	
	/** 上下文 */
	private Context context;

	/** 记录改变时要通知的监听器 */
	RecordChangeListener recordDb;
	
	/** 动作记录序号 */
	private int sequence = 0;

	/** 使用状态存储 */
	public UseStatusStore(Context context) {
		this.context = context;
		helper = new ToolDatabaseHelper(this.context, dbName);
	}

	/** 记录改变监听器 */
	public static interface RecordChangeListener {
		void onRecordChanged(int sequence);
	}

	/** 添加一条纪录 */
	public final boolean insert(WatchInfo info) {
		// A null info returns false without opening the database.
		boolean result = false;
		if (info != null) {
			SQLiteDatabase database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_action", info.mAction);
			values.put("_actiontime", info.mActionTime);
			values.put("_during", info.mDuring);
			values.put("_lable", info.mLabel);
			values.put("_packagename", info.mPackageName);
			values.put("_system", info.mIsSystem);
			values.put("_versioncode", info.mVersionCode);
			values.put("_versionname", info.mVersionName);
			// Under CONFLICT_IGNORE a conflicting row is dropped and -1 is returned, so result
			// stays false and no listener is called.
			long id = database.insertWithOnConflict("use_status", "", values, SQLiteDatabase.CONFLICT_IGNORE);
			if (id != -1) {
				result = true;
			}
			if (result && recordDb != null) {
				recordDb.onRecordChanged(sequence);
			}
		}
		return result;
	}

	/** 查询记录 */
	public final List<WatchInfo> queryAll() {
		SQLiteDatabase database = helper.getReadableDatabase();
		// Selects every column with no filter or order, so rows come back in whatever order SQLite
		// yields.
		Cursor cursor = database.query("use_status", new String[] { "*" }, null, null, null, null, null);
		List<WatchInfo> infolist = null;
		// The result is null only when no cursor is returned; an empty table gives an empty list.
		if (cursor != null) {
			infolist = new ArrayList<WatchInfo>();
			while (cursor.moveToNext()) {
				WatchInfo info = new WatchInfo();
				info.mActionID = cursor.getLong(cursor.getColumnIndex("_id"));
				info.mAction = cursor.getInt(cursor.getColumnIndex("_action"));
				info.mActionTime = cursor.getLong(cursor.getColumnIndex("_actiontime"));
				info.mDuring = cursor.getLong(cursor.getColumnIndex("_during"));
				// 布尔值写入时存为1/0
				String system = cursor.getString(cursor.getColumnIndex("_system"));
				// Either text form of the flag, "true" or "1", counts as true; anything else,
				// including null, gives false.
				info.mIsSystem = "true".equals(system) || "1".equals(system) ? true : false;
				info.mLabel = cursor.getString(cursor.getColumnIndex("_lable"));
				info.mPackageName = cursor.getString(cursor.getColumnIndex("_packagename"));
				info.mVersionCode = cursor.getInt(cursor.getColumnIndex("_versioncode"));
				info.mVersionName = cursor.getString(cursor.getColumnIndex("_versionname"));
				infolist.add(info);
			}
			cursor.close();
		}
		return infolist;
	}
}
