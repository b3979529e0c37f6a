package jp.co.weltalin.android.ybrowser;

import android.graphics.Bitmap;

/** What every speed dial entry carries: its thumbnail and whether it is shown. */
public class YBrowserSpeedDialBase {
    public Bitmap thumbnail;
    public boolean isEnabled;
}
