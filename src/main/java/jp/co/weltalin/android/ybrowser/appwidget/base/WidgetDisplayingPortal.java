/*
 * Adds a settable search-window color to a wrapped WidgetDisplaying and forwards alpha, background
 * and text color to that object. From the search-window color and the text color it picks drawable
 * resources for the search border, camera icon and mic icon, and a hint color. A white search
 * window selects the gray or bordered-white variants regardless of text color. Otherwise the text
 * color chooses between white and black variants. isChanged checks this class's own color first
 * and then the wrapped settings.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.ybrowser.R;

@Keep
public class WidgetDisplayingPortal implements WidgetDisplayingAction {
    @Keep
    private final WidgetDisplaying mWidgetDisplaying = new WidgetDisplaying();

    // 背景色：白
    @Keep
    private int mBackgroundSearchWindowColor = Color.WHITE;

    @Keep
    private WidgetDisplaying getWidgetDisplaying() {
        return mWidgetDisplaying;
    }

    @Override
    @Keep
    public int getBackgroundAlpha() {
        return mWidgetDisplaying.getBackgroundAlpha();
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        mWidgetDisplaying.setBackgroundAlpha(backgroundAlpha);
    }

    @Override
    @Keep
    public int getBackgroundColor() {
        return mWidgetDisplaying.getBackgroundColor();
    }

    public void setBackgroundColor(int backgroundColor) {
        mWidgetDisplaying.setBackgroundColor(backgroundColor);
    }

    @Keep
    public int getBackgroundSearchWindow() {
        // Example: window white gives bg_border_white; window not white with white text gives the
        // white transparent border; any other text color gives the black one.
        return isBackgroundSearchWindowWhite() ?
                R.drawable.bg_border_white : (isTextWhite() ?
                R.drawable.bg_border_white_solid_transparent : R.drawable.bg_border_black_solid_transparent);
    }

    public void setBackgroundSearchWindowColor(int backgroundSearchWindowColor) {
        mBackgroundSearchWindowColor = backgroundSearchWindowColor;
    }

    @Override
    @Keep
    public int getBackgroundSearchWindowColor() {
        return mBackgroundSearchWindowColor;
    }

    @Override
    @Keep
    public int getTextColor() {
        return mWidgetDisplaying.getTextColor();
    }

    public void setTextColor(int mTextColor) {
        mWidgetDisplaying.setTextColor(mTextColor);
    }

    @Keep
    public int getSearchHintColor(Context context) {
        return isBackgroundSearchWindowWhite() ?
                ContextCompat.getColor(context, R.color.gray_icon_tint) : mWidgetDisplaying.getTextColor();
    }

    @Keep
    public int getQRCodeIcon() {
        // Same three-way choice as getBackgroundSearchWindow: gray on a white window, otherwise
        // white or black by text color.
        return isBackgroundSearchWindowWhite() ? R.drawable.ic_camera_gray :
                isTextWhite() ? R.drawable.ic_camera_white :
                R.drawable.ic_camera_black;
    }

    @Keep
    public int getVoiceIcon() {
        return isBackgroundSearchWindowWhite() ? R.drawable.ic_mic_gray :
                isTextWhite() ? R.drawable.ic_mic_white :
                R.drawable.ic_mic_black;
    }

    @Override
    @Keep
    public boolean isTextWhite() {
        return mWidgetDisplaying.isTextWhite();
    }

    @Keep
    public boolean isBackgroundSearchWindowWhite() {
        // Exact match only, so TRANSPARENT or a tinted value makes icons, border and hint follow
        // the text color.
        return getBackgroundSearchWindowColor() == Color.WHITE;
    }

    @Keep
    public boolean isChanged(WidgetDisplayingPortal widgetDisplayingPortal) {
        // True when any of four values differs: search-window color, alpha, background color or
        // text color.
        return getBackgroundSearchWindowColor() != widgetDisplayingPortal.getBackgroundSearchWindowColor()
                || getWidgetDisplaying().isChanged(widgetDisplayingPortal.getWidgetDisplaying());
    }

    @Keep
    public boolean isChangedTextColor(WidgetDisplayingPortal widgetDisplayingPortal) {
        return getWidgetDisplaying().isChangedTextColor(widgetDisplayingPortal.getWidgetDisplaying());
    }
}
