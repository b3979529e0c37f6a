/*
 * Holds one speed-dial entry (id, title, URL, enabled flag and thumbnail bitmap) and lets it
 * travel through a Parcel. The title and URL are fields here, while the enabled flag and the
 * thumbnail are inherited. writeToParcel and readFromParcel must keep the same field order: id,
 * title, URL, enabled flag as an int, then the bitmap. CREATOR rebuilds instances through the
 * private Parcel constructor.
 */
package jp.co.weltalin.android.ybrowser;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class YBrowserSpeedDialData extends YBrowserSpeedDialBase implements Parcelable {
    public String title;
    public String url;
    public long speedDialId;

    /**
     * Title and URL start as empty strings, not null; the enabled flag and the thumbnail keep
     * whatever the base constructor gives them.
     */
    public YBrowserSpeedDialData(long speedDialId) {
        super();
        this.title = "";
        this.url = "";
        this.speedDialId = speedDialId;
    }

    public YBrowserSpeedDialData(long speedDialId, String title, String url, boolean enabled) {
        super();
        this.speedDialId = speedDialId;
        this.title = title;
        this.url = url;
        this.isEnabled = enabled;
    }

    /**
     * Only CREATOR calls this; every field is filled from the parcel in the order writeToParcel
     * wrote them.
     */
    private YBrowserSpeedDialData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.speedDialId);
        out.writeString(this.title);
        out.writeString(this.url);
        // A Parcel has no boolean field here, so the flag is written as 1 or 0, and readFromParcel
        // treats only 1 as enabled.
        out.writeInt(isEnabled ? 1 : 0);
        out.writeParcelable(this.thumbnail, 0);
    }

    private void readFromParcel(Parcel in) {
        this.speedDialId = in.readLong();
        this.title = in.readString();
        this.url = in.readString();
        this.isEnabled = in.readInt() == 1;
        // A thumbnail written as null is read back as null.
        this.thumbnail = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * createItem and createItemArray do the work; the two interface methods only delegate to them.
     */
    public static final Parcelable.Creator<YBrowserSpeedDialData> CREATOR =
            new Parcelable.Creator<YBrowserSpeedDialData>() {
                public YBrowserSpeedDialData createItem(Parcel in) {
                    return new YBrowserSpeedDialData(in);
                }

                public YBrowserSpeedDialData[] createItemArray(int size) {
                    return new YBrowserSpeedDialData[size];
                }

                @Override
                public YBrowserSpeedDialData createFromParcel(Parcel in) {
                    return createItem(in);
                }

                @Override
                public YBrowserSpeedDialData[] newArray(int size) {
                    return createItemArray(size);
                }
            };
}
