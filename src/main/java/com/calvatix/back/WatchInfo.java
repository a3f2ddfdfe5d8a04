package com.calvatix.back;

import android.os.Parcel;
import android.os.Parcelable;

import syrebex.WatchInfoCreator;

/**
 * Parcelable record of one app action, with one of the ACTION_ constants held in mAction.
 */
public class WatchInfo implements Parcelable {

	// open app's actions
	public static final int ACTION_OPEN = 0x01;
	
	// intall a app
	public static final int ACTION_INSTALL = 0x02;
	
	// update a app
	public static final int ACTION_UPDATE = 0x03;
	
	// uninstall a app
	public static final int ACTION_UNINSTALL = 0x04;
	
	// close a app
	public static final int ACTION_CLOSE = 0x05;
	
	// the id for this watch.
	public long mActionID = 0;
	
	// current action
	public int mAction;
	
	// 包名
	public String mPackageName = "";
	
	// 标签
	public String mLabel = null;
	
	// 版本号
	public String mVersionName;
	
	// 版本值
	public int mVersionCode;
	
	// 动作时间
	public long mActionTime;
	
	// 使用了多长时间
	public long mDuring;
	
	// 当前是否是系统应用
	public boolean mIsSystem;
	
	// 最后更新时间
	public long mLastUpdateTime;

	public static final Creator<WatchInfo> CREATOR = new WatchInfoCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match what WatchInfoCreator reads back; mAction comes before mActionID
		// here, unlike the field order.
		dest.writeInt(mAction);
		dest.writeLong(mActionID);
		dest.writeString(mPackageName);
		dest.writeString(mLabel);
		dest.writeString(mVersionName);
		dest.writeInt(mVersionCode);
		dest.writeLong(mActionTime);
		dest.writeLong(mDuring);
		// The boolean is stored as an int: 1 for true, 0 for false.
		dest.writeInt(mIsSystem ? 1 : 0);
		dest.writeLong(mLastUpdateTime);
	}

}
