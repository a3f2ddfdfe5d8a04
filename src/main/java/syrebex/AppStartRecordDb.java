/*
 * Stores app launch events in the app_start_record SQLite table and answers counting queries over
 * them. Each row holds a package, an optional component and a time, all three forming the primary
 * key. queryRecords groups the rows in a time window, keeps the groups whose launch count is in
 * range, and returns them ordered by count. The caller supplies the open database, and
 * buildCreateTableSql gives the schema.
 */
package syrebex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** App启动记录数据库 */
public final class AppStartRecordDb {

	/** 表名 */
	static final String NAME = "app_start_record";

	/** 包名 */
	private static final String NAME_PACKAGE_NAME = "PackageName";
	/** 组件名称 */
	private static final String NAME_COMPONENT_NAME = "ComponentName";
	/** 更新时间 */
	private static final String NAME_UP_TIME = "UpdateTime";

	/** 搜索列名列表 */
	public static final String[] COLUMNS = new String[3];

	/** 数据库实例 */
	public SQLiteDatabase database;

	/** 构造函数 */
	public AppStartRecordDb(SQLiteDatabase database) {
		this.database = database;
	}

	static {
		// The third column is the aggregate expression itself, so the cursor names it literally
		// "COUNT(UpdateTime)", and the debug lookup depends on that.
		COLUMNS[0] = NAME_PACKAGE_NAME;
		COLUMNS[1] = NAME_COMPONENT_NAME;
		COLUMNS[2] = "COUNT(" + NAME_UP_TIME + ")";
	}

	/** 查询记录 */
	public final List<AppStartRecord> queryRecords(int minimum, int maximum, long start, long end, boolean includeComponentName, boolean sort, boolean debug) {
		// 计算搜索条件
		StringBuilder selection = new StringBuilder();
		// start and end are inclusive bounds, passed as bound arguments rather than written into
		// the SQL.
		selection.append(NAME_UP_TIME).append(" BETWEEN ? And ?");
		String[] selectionArgs = { String.valueOf(start), String.valueOf(end) };
		// 搜索分组
		StringBuilder groupBy = new StringBuilder();
		groupBy.append(NAME_PACKAGE_NAME);
		// Without the component, all rows of one package collapse into a single group, and its
		// record gets a null component name.
		if (includeComponentName) {
			groupBy.append(", ").append(NAME_COMPONENT_NAME);
		}
		// 搜索条件
		StringBuilder having = new StringBuilder();
		having.append("COUNT(").append(NAME_UP_TIME).append(")");
		// A negative maximum means no upper limit: minimum 3 with maximum -1 gives
		// COUNT(UpdateTime)>=3. Otherwise both limits are inclusive. The ints are written straight
		// into the HAVING text.
		if (maximum < 0) {
			// 搜索至少启动{minimum}次的App
			having.append(">=").append(minimum);
		} else {
			// 搜索启动次数在{minimum}次与{maximum}次之间的App
			having.append(" BETWEEN ").append(minimum).append(" AND ").append(maximum);
		}
		// 搜索排序
		StringBuilder orderBy = new StringBuilder();
		orderBy.append("COUNT(").append(NAME_UP_TIME).append(")");
		// sort true keeps ascending order; false puts the most-launched groups first.
		if (!sort) {
			orderBy.append(" ").append("DESC");
		}

		// 执行搜索
		Cursor cursor = null;
		// The finally block closes the cursor even when reading a row throws.
		try {
			cursor = database.query(NAME, COLUMNS, selection.toString(), selectionArgs, groupBy.toString(), having.toString(), orderBy.toString());
			// 分析记录
			List<AppStartRecord> records = new ArrayList<AppStartRecord>();
			for (int i = 0, count = cursor.getCount(); i != count; ++i) {
				cursor.moveToPosition(i);
				// 包名
				String packageName = cursor.getString(cursor.getColumnIndex(NAME_PACKAGE_NAME));
				String componentName = null;
				// 组件名称
				if (includeComponentName) {
					componentName = cursor.getString(cursor.getColumnIndex(NAME_COMPONENT_NAME));
				}
				records.add(new AppStartRecord(packageName, componentName));
				if (debug) {
					int readingCounter = cursor.getInt(cursor.getColumnIndex("COUNT(" + NAME_UP_TIME + ")"));
					Log.d("db", packageName + "/" + componentName + "/" + readingCounter);
				}
			}
			return records;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 构建创建表的SQL语句 */
	public static String buildCreateTableSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(NAME).append(" (");
		// 包名
		sql.append(NAME_PACKAGE_NAME).append(" TEXT NOT NULL,");
		// 组件名称
		sql.append(NAME_COMPONENT_NAME).append(" TEXT,");
		// 更新时间
		sql.append(NAME_UP_TIME).append(" INTEGER NOT NULL,");
		// 复合主键
		sql.append("PRIMARY KEY(").append(NAME_PACKAGE_NAME).append(", ").append(NAME_COMPONENT_NAME).append(", ").append(NAME_UP_TIME).append("))");
		return sql.toString();
	}
}
