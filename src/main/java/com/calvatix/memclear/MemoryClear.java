/*
 * Reports RAM and data-partition figures and ends background app processes. The constructor caches
 * the system managers and reads total RAM once from /proc/meminfo as a fallback. getAllMemoryInfos
 * measures non-system, non-self processes and returns the largest few. clearMemory kills the
 * background processes of packages that are not this app, not system or updated-system apps, and
 * not prefixed by an excluded name.
 */
package com.calvatix.memclear;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 清理内存接口，提供获取内存信息以及清理内存
 * 所有内存单位Memory均为B
 */
public class MemoryClear  {

    private final String TAG = "MemoryClear"; 
    private final int MSG_AUTO_CLEAR = 1;
    private List<String> names = null;
    private ActivityManager mActivityManager;// 清理内存所需类元素
    private PackageManager mPackageManager;

    // 获取当前应用占有内存所需元素
    private Context mContext;
    private long mTotalMem;
    /**
     * Reused and refilled in place by each getMemoryInfo call rather than allocated per call.
     */
    ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();

    /**
     * 
     * @param c
     *            应用Context
     */
    public MemoryClear(Context c) {
        mContext = c;
        mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);    // 获取清理内存所需类
        mPackageManager = mContext.getPackageManager();// 获取当前应用占有内存所需类
        onCreate();

    }

    /**
     * 初始化函数
     */
    private void onCreate() {
        // Stays 0 if /proc/meminfo couldn't be read. getMemoryInfo uses it only when the platform
        // total isn't available.
        mTotalMem = getTotalMemoryInMz(mContext);// 获取系统总内存大小，单位B
        names = new ArrayList<String>();
    }


    /**
     * 获取设备现有可用内存量
     * 
     * @return 单位为B，Status[0]为可用内存，Status[1]为总内存
     */
    public long[] getMemoryInfo() {
        mActivityManager.getMemoryInfo(mInfo);
        long[] status = new long[2];
        status[0] = mInfo.availMem;
        // MemoryInfo.totalMem exists only from API 16, so older devices report the total parsed
        // from /proc/meminfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                status[1] = mInfo.totalMem;
            } catch (Exception e) {
                status[1] = mTotalMem;
            }
        } else {
            status[1] = mTotalMem;
        }

        return status;
    }
    
    /**
     * 获取正在运行的所有App进程的信息
     * @return 包含有所有App信息的列表
     */
    public List<RunningAppProcessInfo> getRunningAppProcessInfo() {
        // Returns null when the query throws, so callers must handle null as well as an empty
        // list.
        List<RunningAppProcessInfo> mInfos =null;
        try {
            mInfos = mActivityManager
                .getRunningAppProcesses();
        } catch (Exception mException) {
            mException.printStackTrace();
        }
        return mInfos;
    }
    
    /**
     * 获取所有正在运行的进程对象信息
     * @param nums 需要获取进程信息的总数
     * @return 包含有App使用内存信息的列表
     */
    public List<AppMemoryInfo> getAllMemoryInfos(int nums){
        List<RunningAppProcessInfo> mInfos = null;
        try {
            mInfos = mActivityManager
                .getRunningAppProcesses();
        } catch (Exception mException) {
            mException.printStackTrace();
        }
        
        
        // A null or empty process list yields null. Otherwise a list is always returned, possibly
        // empty after filtering.
        if (mInfos != null && mInfos.size() != 0) {
            List<AppMemoryInfo> mMemoryInfos = new ArrayList<AppMemoryInfo>();
            for (RunningAppProcessInfo mInfo : mInfos) {
                // getProcessMemoryInfo takes an array of pids, so this one-element array makes
                // index 0 of the result belong to this process.
                int mId[] = new int[1];
                mId[0] = mInfo.pid;
                boolean mIsSystem = false;
                boolean mIsThis = false;
                AppMemoryInfo mAppInfo = new AppMemoryInfo();
                mAppInfo.mPids = mInfo.pid;
                mAppInfo.mUid = mInfo.uid;
                mAppInfo.mPkgs = mInfo.pkgList;
                mAppInfo.mProcessName = mInfo.processName;
                // A process is skipped as soon as any of its packages is this app or carries
                // FLAG_SYSTEM. The self check still runs when the lookup failed, and an unknown
                // package simply isn't counted as system.
                for (String mPackage : mAppInfo.mPkgs) {
                    ApplicationInfo mApplicationInfo = null;
                    try {
                        mApplicationInfo = mPackageManager
                                .getApplicationInfo(mPackage,
                                        PackageManager.GET_CONFIGURATIONS);
                    } catch (PackageManager.NameNotFoundException mNameNotFoundException) {
                        mNameNotFoundException.printStackTrace();
                    }
                    if (mPackage.equals(mContext.getPackageName())) {// 如果是自身应用则直接跳过
                        mIsThis = true;
                        break;
                    }
                    
                    if ((mApplicationInfo != null)// 检测应用是否为系统自带应用
                            && ((mApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
                        mIsSystem = true;
                        break;
                    }
                }
                if (mIsSystem || mIsThis) {
                    continue;
                }
                
                Debug.MemoryInfo[] mMemoryInfo = null;
                try {
                    mMemoryInfo = mActivityManager.getProcessMemoryInfo(mId);
                } catch (Exception e) {
                    // A failed memory query drops only this process and lets the scan continue.
                    continue;
                }
                if (mMemoryInfo != null) {
                    // Sums the private dirty kB of the Dalvik heap, native heap and everything
                    // else. For example, 3000 + 2000 + 1000 kB gives 6000, stored as 6,144,000 B.
                    int mTotalMemory = (mMemoryInfo[0].dalvikPrivateDirty)
                            + (mMemoryInfo[0].nativePrivateDirty)
                            + (mMemoryInfo[0].otherPrivateDirty);
                    mAppInfo.mMemoryCost = mTotalMemory;
                    mAppInfo.mMemoryCost *= 1024;// 将以前的KB单位转换为B
                    mMemoryInfos.add(mAppInfo);
                }
            }

            // After sorting largest first, the tail is trimmed so at most nums entries remain.
            // Example: with 7 entries and nums 3, index 3 is removed four times, keeping the three
            // largest.
            Collections.sort(mMemoryInfos);// 内存从高到低排列
            if (mMemoryInfos.size() > nums) {// 指定获取内存进程数目
                int mRemoveNums = mMemoryInfos.size() - nums;
                for (int i = 0; i < mRemoveNums; i++) {
                    mMemoryInfos.remove(nums);
                }
                return mMemoryInfos;
            }
            return mMemoryInfos;
        }
        return null;
    }

    
    /**
     * 获取数据分区空间，单位B
     * @return [0]为可用空间，[1]为总空间
     */
    public static long[] getFlashInfo() {
        // StatFs reports block counts, so each count is multiplied by the block size to get bytes.
        // [0] is the number of blocks available to apps and [1] is the total.
        long[] memInfo = new long[2];

        File file = Environment.getDataDirectory(); 
        StatFs sf = new StatFs(file.getPath()); 
        long blockSize = sf.getBlockSize(); 
        long blockCount = sf.getBlockCount(); 
        long availCount = sf.getAvailableBlocks(); 

        availCount = availCount * blockSize;
        blockCount = blockCount * blockSize;
        
        memInfo[0] = availCount;
        memInfo[1] = blockCount;
        return memInfo;
    }

    
    /**
     * 清理内存函数
     * 根据传入的list中的元素 不对指定包名进行清理
     * 规则提示: 
     * list中含有指定名称,且该名称为某进程包名的头,则该进程不予清理
     * @param inputList 进行清理时需要排除的应用包名列表
     */
    public void clearMemory(List<String> inputList) {
        List<RunningAppProcessInfo> mRunningList = null;
        try {
            mRunningList = mActivityManager
                    .getRunningAppProcesses();
        } catch (Exception mException) {
            mException.printStackTrace();
        }
        if (mRunningList != null) {
            for (int i = 0; i < mRunningList.size(); i++) {
                RunningAppProcessInfo mInfo = mRunningList.get(i);
                // Lower importance means more important; processes at IMPORTANCE_FOREGROUND or
                // below are left running.
                if (mInfo.importance <= RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {// 为前台进程，常驻后台说明不
                                              // 能杀进程，否则为后台进程，可杀
                    continue;
                }// 通过获取到进程id，获取进程相对象内PkgList消息并杀进程
                
                String[] mPkgList = mInfo.pkgList;
                // A process can host several packages, and each is judged and killed separately by
                // name. killBackgroundProcesses ends every background process of that package.
                for (int j = 0; j < mPkgList.length; j++) {// 在一个进程里运行的包不一定每一个都可被杀
                    String mPkgName = mPkgList[j];
                    boolean isInList = false;
                    // Empty names and this app's own package are never killed.
                    if(mPkgName == null ||"".equals(mPkgName) ||
                    		mContext.getPackageName().equals(mPkgName)){
                    	continue;
                    }
                    if(inputList != null){
	                    // Exclusion is by prefix, so an entry a.b keeps both a.b.c and a.bc
	                    // running.
	                    for(int k=0; k<inputList.size(); k++){
	                    	if(inputList.get(k) != null &&
	                    			mPkgName.startsWith(inputList.get(k))){
	                    		isInList = true;
	                    		break;
	                    	}
	                    }
                    }
                    if(isInList){
                    	continue;
                    }
                    
                    // 如果是系统自带应用则跳过
                    PackageInfo mPkgInfo;
                    // flag stays false when the package lookup throws, so an unresolvable package
                    // is treated as a normal app and still killed.
                    boolean flag = false;
                    try {
                        mPkgInfo = mPackageManager
                                .getPackageInfo(mPkgName, 0);
                        if (mPkgInfo != null) {
                            flag = (mPkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                                    || (mPkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0;
                        }
                    } catch (Exception e) {
                    }
                    if (!flag) {
                        mActivityManager.killBackgroundProcesses(mPkgName);
                    }
                }
            }
        }
    }

    /**
     * 读取/proc/meminfo获取系统总内存，单位B
     */
    public static long getTotalMemoryInMz(Context context) { 
         // Reads only the first line of /proc/meminfo and takes its second whitespace-separated
         // field as kB, then multiplies by 1024. For example, "MemTotal: 2048000 kB" gives
         // 2,097,152,000. An IOException leaves 0.
         long total = 0;
         try { 
        	  FileReader fileReader = new FileReader("/proc/meminfo"); 
        	  BufferedReader reader = new BufferedReader(fileReader, 8192);
        	  String line = reader.readLine(); 
        	  total = Integer.valueOf(line.split("\\s+")[1]).intValue();
        	  total = total *1024 ;
        	  reader.close(); 
         } catch (IOException e) { 
         }
    	 
         return total; 
    }
}
