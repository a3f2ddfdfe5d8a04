/*
 * Carries one process's pid, packages, uid, name and memory cost for parceling and sorting.
 * writeToParcel writes the fields in a fixed order that the reading creator has to follow.
 */
package com.calvatix.memclear;

import android.os.Parcel;
import android.os.Parcelable;

import syrebex.AppMemoryInfoCreator;

/**
 * 应用内存信息
 */
public class AppMemoryInfo implements Parcelable, Comparable<AppMemoryInfo>{
    /** 进程号 */
    public int mPids;
    /** 应用包名 */
    public String[] mPkgs;
    /** 占用内存大小, 单位B */
    public int mMemoryCost;
    /** 应用Uid */
    public int mUid;
    /** 该应用的主进程名 */
    public String mProcessName;
    
    public static final Parcelable.Creator<AppMemoryInfo> CREATOR = new AppMemoryInfoCreator();
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPids);
        dest.writeStringArray(mPkgs);
        dest.writeInt(mMemoryCost);
        dest.writeInt(mUid);
        dest.writeString(mProcessName);
    }
    
    @Override
    public int compareTo(AppMemoryInfo other) {
        int result = 0;
        // The comparison is reversed so sorting puts the largest cost first. For example, 5000
        // against 2000 returns -1, and equal costs return 0.
        if (mMemoryCost > other.mMemoryCost) {
            result = -1;
        } else if (mMemoryCost < other.mMemoryCost) {
            result = 1;
        }
        return result;
    }
}
