/*
 * Frees app cache storage on the device and measures per-app cache, data and code sizes through
 * hidden PackageManager methods reached by reflection. A size scan starts in getCacheLocalAppList,
 * which builds a fresh AppInfo list and fires one asynchronous size query per app. Each
 * PkgSizeObserver callback fills its AppInfo and adds to the shared totals and counter under the
 * manager's lock, and the last one to arrive hands the list and the total cache bytes to the
 * caller's QueryTotalCacheCallBack. Clearing goes three ways: a per-package delete through the
 * package manager, a device-wide free-storage request sized from the data partition, or a
 * superuser shell that removes one package's cache directory.
 */
package com.tv.rclear.cacheclear;

import android.content.Context;
import android.content.IntentSender;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import com.tv.rclear.application.APPGlobal;
import com.tv.rclear.bean.AppInfo;
import com.tv.rclear.util.CalvaTixLog;

import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheClearManager {

    /**
     * 应用程序包的管理类
     */
    private PackageManager pm;
    /**
     * 应用程序上下文对象
     */
    private Context mContext;

    /**
     * Rebuilt by each getCacheLocalAppList call. Size observers report only into the list they
     * were made for, while it is still current.
     */
    public List<AppInfo> appInfoList;

    /**
     * Receives the finished scan: the same list object the scan returned, now holding sizes, and
     * the sum of every positive cache size reported. It is called from inside the last size
     * callback while the manager's lock is held, so it may run on a binder thread or, when the
     * final app's query failed, on the thread that started the scan.
     */
    public interface QueryTotalCacheCallBack {
        public void getTotalCache(List<AppInfo> appInfoList, long totalCache);
    }

    /**
     * Set at the start of each scan, so a later scan's callback replaces an earlier one's.
     */
    private QueryTotalCacheCallBack mQueryTotalCacheCallBack;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public CacheClearManager(Context context) {
        this.mContext = context;
        this.pm = mContext.getPackageManager();
    }


    /**
     * Deletes one package's cache through the hidden deleteApplicationCacheFiles method, found on
     * the runtime PackageManager class by reflection. It returns without waiting for the result,
     * since the empty observer ignores it, and any lookup or invocation failure is only printed.
     */
    public void clearMemoryCacheUseRoot(String packageName) {
        try {
            // Throws ClassNotFoundException into the catch, before any reflection, if the observer
            // interface is not present at run time.
            Class.forName
                    ("android.content.pm.IPackageDataObserver");
            Class pmClass = pm.getClass();
            Method method = pmClass.getMethod("deleteApplicationCacheFiles", String.class, IPackageDataObserver.class);
            Object[] params = {packageName, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {

                }
            }};
            method.invoke(pm, params);
        } catch (Exception e) {
            try {

                e.printStackTrace();
            } catch (Exception e1) {

                e1.printStackTrace();
            }
        }
    }


    /**
     * Asks the hidden freeStorageAndNotify to make free space equal to one byte less than the
     * whole data partition, a target no cleanup can reach, so the request aims to remove as much
     * cache as it can. Returns what the reflective call returned, which is null for a void method,
     * or null when lookup or invocation throws. The observer only logs each completion.
     */
    public Object clearMemoryCacheUseNormal() {
        Object obj = null;
        try {
            Method method = pm.getClass().getMethod("freeStorageAndNotify",
                    long.class, IPackageDataObserver.class);

            // For example, a 4,096-byte block size and 1,000,000 blocks give a 4,096,000,000-byte
            // partition, so 4,095,999,999 is requested. A null data directory makes the request
            // -1.
            Long freeStorageSize = getEnvironmentSize() - 1;
            obj = method.invoke(pm, freeStorageSize,
                    new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName,
                                                      boolean succeeded) throws RemoteException {
                            CalvaTixLog.d("size", " package = " + packageName + " bool =  " + succeeded);

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;

    }

    /**
     * Makes the same request through the hidden freeStorage(long, IntentSender) overload, passing
     * a null IntentSender so nothing is notified when it finishes.
     */
    public Object clearMemoryCacheUseNull() {
        Object obj = null;
        try {
            Method method = pm.getClass().getMethod("freeStorage", long.class,
                    IntentSender.class);

            Long freeStorageSize = getEnvironmentSize() - 1;
            obj = method.invoke(pm, freeStorageSize, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;

    }


    /**
     * Gives the total capacity of the data partition in bytes, which is block size times block
     * count, not the free space, and gives 0 when the data directory is null. Both values are held
     * as long before the multiply, so large partitions do not overflow int.
     */
    private long getEnvironmentSize() {
        File file = Environment.getDataDirectory();
        long size = 0;
        if (file == null) {
            size = 0;
        } else {
            String path = file.getPath();
            StatFs stats = new StatFs(path);
            long blockSize = stats.getBlockSize();
            long totalBlocks = stats.getBlockCount();
            size = totalBlocks * blockSize;
        }
        return size;
    }


    /**
     * Returns the new list at once, filled with names, versions and flags but not yet with sizes,
     * which arrive later through the observers. If reading the app list throws, the returned list
     * holds only the entries added before the failure and no size queries start. An empty app list
     * starts no queries, so the callback never fires.
     */
    public List<AppInfo> getCacheLocalAppList(QueryTotalCacheCallBack mQueryTotalCacheCallBack) {
        // All observers add into these shared totals, so they must be zeroed before new queries
        // start, under the lock the observers take; the new list makes any earlier query's
        // observers stale.
        synchronized (this) {
            this.mQueryTotalCacheCallBack = mQueryTotalCacheCallBack;
            count = 0;
            totalCacheSize = 0;
            totalCodeSize = 0;
            totalDataSize = 0;
            appInfoList = new ArrayList<AppInfo>();
        }
        try {
            // A missing versionName becomes the string "null" through String.valueOf. A value of
            // the wrong type fails its cast and ends the listing in the outer catch.
            List<HashMap<String, Object>> mapList = APPGlobal.appContext.getLocalAppManager().getAppPackageList(false, false, false);
            for (HashMap<String, Object> map : mapList) {
                AppInfo appInfo = new AppInfo();

                String appName = (String) map.get("appName");
                appInfo.appName = appName;

                Integer versionCode = (Integer) map.get("versionCode");
                appInfo.appVersionCode = versionCode;

                String versionName = String.valueOf(map.get("versionName"));
                appInfo.appVersionName = versionName;

                String packageName = (String) map.get("packageName");
                appInfo.packageName = packageName;

                Boolean isSystemApp = (Boolean) map.get("is_system");
                appInfo.isSystemApp = isSystemApp;
                appInfoList.add(appInfo);
            }
            // Sizes are asked for only once the list is whole, so no callback sees it partly
            // built. An app whose size query fails stays in the list with no sizes and is counted
            // as done.
            for (AppInfo appInfo : appInfoList) {
                try {
                    queryPacakgeSize(appInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    new PkgSizeObserver(appInfo).onGetStatsCompleted(new PackageStats(appInfo.packageName), false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfoList;
    }

    /**
     * @param appInfo 请求数据是AppInfo,PkgSizeObserver回传数据AppInfo
     *
     * @throws Exception
     */
    public void queryPacakgeSize(AppInfo appInfo) throws Exception {
        // A null entry or package name makes no observer, so that app is never counted and the
        // count cannot reach the list size for this scan.
        if (appInfo != null && appInfo.packageName != null) {
            try {
                // 使用放射机制得到PackageManager类的隐藏函数getPackageSizeInfo
                if (getAndroidSDKVersion() > Build.VERSION_CODES.JELLY_BEAN) {
                    // getDeclaredMethod sees only methods declared on pm's concrete class, not
                    // inherited ones. Above API 16 the hidden method also takes a user id, derived
                    // as the process uid divided by 100000: uid 1010123 gives user 10, and uid
                    // 10057 gives user 0.
                    Method getPackageSizeInfo = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(pm, appInfo.packageName, android.os.Process.myUid() / 100000,
                            new PkgSizeObserver(appInfo));
                } else {
                    // 使用放射机制得到PackageManager类的隐藏函数getPackageSizeInfo
                    Method getPackageSizeInfo = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(pm, appInfo.packageName, new PkgSizeObserver(appInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown so getCacheLocalAppList records this app as finished with no sizes.
                throw e;
            }
        }

    }

    // 伪匿名内部类的使用,相当于传递的是AppInfo(数据请求和回传)
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {
        /**
         * The entry this observer's callback writes into. getCacheLocalAppList and
         * queryPacakgeSize always supply it through the one-argument constructor.
         */
        AppInfo appInfo;

        /** The list of the query this observer belongs to. */
        final List<AppInfo> list = appInfoList;

        public PkgSizeObserver() {
        }

        public PkgSizeObserver(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        /***
         * 回调函数，
         *
         * @param pStats 返回数据封装在PackageStats对象中
         * @param succeeded 代表回调成功
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            // Called back asynchronously through binder, not on the thread that started the query,
            // and several at once, so the totals are changed under the manager's lock.
            try {
                synchronized (CacheClearManager.this) {
                    // A callback of an earlier query adds nothing to this one's totals.
                    if (list != appInfoList) {
                        return;
                    }
                    // Sizes are stored on the entry even when zero or negative, but only positive
                    // values join the totals. For example, cache sizes of 2048, 0 and 4096 across
                    // three apps give a totalCacheSize of 6144.
                    appInfo.appCacheSize = pStats.cacheSize;
                    appInfo.appDataSize = pStats.dataSize;
                    appInfo.appCodeSize = pStats.codeSize;
                    if (appInfo.appCacheSize > 0) {
                        totalCacheSize += appInfo.appCacheSize;
                    }
                    if (appInfo.appDataSize > 0) {
                        totalDataSize += appInfo.appDataSize;
                    }
                    if (appInfo.appCodeSize > 0) {
                        totalCodeSize += appInfo.appCodeSize;
                    }
                    // Each callback for the current list counts once, whatever succeeded says.
                    // With three apps, the report goes out on the third callback.
                    count++;
                    // Reports once the count of completed callbacks matches the list length.
                    if (mQueryTotalCacheCallBack != null && appInfoList.size() == count) {
                        mQueryTotalCacheCallBack.getTotalCache(appInfoList, totalCacheSize);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Running byte totals for the current scan plus the number of callbacks received for the
     * current list, all zeroed by getCacheLocalAppList under the lock.
     */
    public long totalCacheSize = 0;
    public long totalDataSize = 0;
    public long totalCodeSize = 0;
    public int count = 0;

    // 系统版本号
    private int getAndroidSDKVersion() {
        // Parses the string form of the SDK level. A parse failure leaves 0, which selects the
        // older two-argument size query.
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return version;
    }


    /**
     * Removes one package's cache directory on a background thread and returns at once without
     * reporting a result. A package context made with CONTEXT_IGNORE_SECURITY supplies that app's
     * cache path.
     */
    public void clearCache(Context mContext, String packageName) {
        final String mPackageName = packageName;
        final Context context = mContext;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Throws NameNotFoundException into the catch when the package is not
                    // installed, so nothing is removed.
                    Context packageContext = context.createPackageContext(mPackageName, Context.CONTEXT_IGNORE_SECURITY);
                    File file = packageContext.getCacheDir();
                    if (null == file) {
                        return;
                    }
                    String rootCmd = " rm -r " + file.toString();
                    // Another app's cache is not writable by this app, so the delete goes through
                    // a superuser shell, which this thread waits for.
                    Process process = Runtime.getRuntime().exec("su");
                    DataOutputStream os = new DataOutputStream(
                            process.getOutputStream());
                    os.writeBytes(rootCmd + "\n");
                    // The exit line ends the su shell after rm, which lets waitFor return. Closing
                    // the stream before waiting also sends end of input.
                    os.writeBytes("exit\n");
                    os.flush();
                    os.close();
                    process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

}
