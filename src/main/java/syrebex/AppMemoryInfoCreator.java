/*
 * Rebuilds AppMemoryInfo objects from a Parcel and supplies typed AppMemoryInfo arrays, as
 * Android's Parcelable.Creator contract requires.
 */
package syrebex;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatix.memclear.AppMemoryInfo;

public final class AppMemoryInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    // Fields are read in a fixed order, so the parcel must have been written in exactly this order
    // with matching types, or every later field shifts.
    AppMemoryInfo appMemoryInfo = new AppMemoryInfo();
    appMemoryInfo.mPids = source.readInt();
    appMemoryInfo.mPkgs = source.createStringArray();
    appMemoryInfo.mMemoryCost = source.readInt();
    appMemoryInfo.mUid = source.readInt();
    appMemoryInfo.mProcessName = source.readString();
    return appMemoryInfo;
  }

  @Override
  public final Object[] newArray(int size) {
    return new AppMemoryInfo[size];
  }
}
