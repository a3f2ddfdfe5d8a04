package app.plugin.update;

import android.os.Parcel;
import android.os.Parcelable;

public final class PluginInfo implements Parcelable {

    public String name;
    public String packageName;
    public String url;
    public String title;
    public String content;
    public String downButtonText;
    public String cancelButtonText;

    public static final Creator<PluginInfo> CREATOR = new Creator<PluginInfo>() {
        @Override
        public PluginInfo createFromParcel(final Parcel source) {
            final PluginInfo info = new PluginInfo();
            info.name = source.readString();
            info.packageName = source.readString();
            info.url = source.readString();
            info.title = source.readString();
            info.content = source.readString();
            info.downButtonText = source.readString();
            info.cancelButtonText = source.readString();
            return info;
        }

        @Override
        public PluginInfo[] newArray(final int size) {
            return new PluginInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(downButtonText);
        dest.writeString(cancelButtonText);
    }
}
