/*
 * One-method callback that receives the type, URL, title and icon of a chosen speed-dial entry.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

interface SpeedDialCallback {

    void onSpeedDialSelected(
            @NonNull SpeedDialPageSelectedAdapter.SpeedDialType type,
            String url, @NonNull String title, Bitmap icon
    );

}
