/*
 * Records app launches in the app_start_record table and reorders a caller's array of ISortable
 * items by those records. addRecord writes a row with a timestamp and replaces on conflict. sortBy
 * queries records through AppStartRecordDb under SortOptions and moves each matching item to the
 * front in record order, optionally deleting records for packages that are no longer present. One
 * instance is shared process-wide and is built from the first context passed in.
 */
package com.calvatix.app.sort;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;

import syrebex.AppStartRecord;
import syrebex.AppStartRecordDb;
import syrebex.AppStartRecordDbHelper;

public class AppSortManager
{
    private static volatile AppSortManager instance;

    /**
     * Double-checked locking on the volatile field creates a single instance, and contexts passed
     * on later calls are ignored.
     */
    public static AppSortManager newInstance(Context context)
    {
        if (instance == null) {
            synchronized (AppSortManager.class) {
                if (instance == null) {
                    instance = new AppSortManager(context);
                }
            }
        }

        return instance;
    }

    private AppStartRecordDb mRecordDao;

    private AppSortManager(Context context)
    {
        mRecordDao = new AppStartRecordDb(AppStartRecordDbHelper.getInstance(context).getWritableDatabase());
    }

    public boolean addRecord(String packageName, String componentName) {
        boolean inserted = false;
        if (packageName != null && packageName.length() > 0) {
            ContentValues values = new ContentValues();
            values.put("PackageName", packageName);
            // A null component is stored as an empty string, which textEquals later treats as
            // equal to any null or empty component.
            values.put("ComponentName", componentName == null ? "" : componentName);
            values.put("UpdateTime", System.currentTimeMillis());
            // CONFLICT_REPLACE overwrites a row that collides on the table's constraints and so
            // refreshes UpdateTime. insertWithOnConflict returns -1 on failure, which maps to
            // false.
            if (mRecordDao.database.insertWithOnConflict("app_start_record", "ComponentName", values,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1L) {
                inserted = true;
            }
        }
        return inserted;
    }

    public ISortable[] sortBy(ISortable[] sortables) {
        SortOptions.Builder builder = new SortOptions.Builder();
        // A fresh Builder always has sinceTime 0, so this default applies on every call and
        // selects records since local midnight today.
        if (builder.sinceTime == 0) {
            // start of the current day
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            builder.sinceTime = calendar.getTimeInMillis();
        }

        return sortBy(sortables, builder.build());
    }

    public ISortable[] sortBy(ISortable[] sortables, SortOptions options)
    {
        final int itemNum = sortables.length;
        int placePos = 0;
        boolean isCompMode = options.matchMode == SortOptions.MatchMode.PACKAGE_COMPONENT;
        List<AppStartRecord> records = mRecordDao.queryRecords(options.limit, options.offset,
                options.minUpdateTime, options.sinceTime, isCompMode,
                options.order == SortOptions.SortOrder.ASC, options.includeAll);
        // Example: items [A,B,C,D] and records [C,A] in query order. C at index 2 moves to 0,
        // giving [C,A,B,D] with placePos 1; A is already at 1 and stays, so placePos becomes 2.
        // Unmatched items keep their relative order after the placed ones.
        for (int k = 0; k < records.size(); ++k) {
            int pos = -1;
            AppStartRecord record = records.get(k);
            // The search starts at placePos so an item that is already placed is never matched
            // again; a duplicate record for it is treated as unmatched.
            for (int i = placePos; i < itemNum; ++i) {
                ISortable sortable = sortables[i];
                if (textEquals(record.packageName, sortable.getPackageName())
                    && (textEquals(record.componentName, sortable.getComponentName()))) {
                    pos = i;
                    break;
                }
            }

            if (pos >= 0) {
                // move the matched item in front of the not yet placed ones
                ISortable item = sortables[pos];
                System.arraycopy(sortables, placePos, sortables, placePos + 1, pos - placePos);
                sortables[placePos++] = item;
            } else if (options.deleteUnmatched) {
                String packageName = records.get(k).packageName;
                if (packageName != null && packageName.length() > 0) {
                    mRecordDao.database.delete("app_start_record", "PackageName=?", new String[]{packageName});
                }
            }
        }

        return sortables;
    }

    private boolean textEquals(String a, String b) {
        // Null and empty strings count as equal to each other.
        return TextUtils.isEmpty(a)
                ? TextUtils.isEmpty(b) : a.equals(b);
    }
}
