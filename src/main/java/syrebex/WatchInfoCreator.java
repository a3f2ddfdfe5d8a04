/*
 * Rebuilds WatchInfo objects from a Parcel and creates WatchInfo arrays for Android's Parcelable
 * machinery.
 */
package syrebex;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatix.back.WatchInfo;

public final class WatchInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    WatchInfo watchInfo = new WatchInfo();
    // Reads must follow the writer's order and types exactly. A single mismatch, such as reading
    // an int where a long was written, corrupts every later field.
    watchInfo.mAction = source.readInt();
    watchInfo.mActionID = source.readLong();
    watchInfo.mPackageName = source.readString();
    watchInfo.mLabel = source.readString();
    watchInfo.mVersionName = source.readString();
    watchInfo.mVersionCode = source.readInt();
    watchInfo.mActionTime = source.readLong();
    watchInfo.mDuring = source.readLong();
    // The flag travels as an int: 1 means true and any other value means false.
    watchInfo.mIsSystem = (source.readInt() == 1);
    watchInfo.mLastUpdateTime = source.readLong();
    return watchInfo;
  }

  @Override
  public final Object[] newArray(int size) {
    return new WatchInfo[size];
  }
}
