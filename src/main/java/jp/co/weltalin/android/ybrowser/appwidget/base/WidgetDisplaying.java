/*
 * Holds a widget's background alpha, background color and text color as mutable values with black,
 * white and fixed-alpha defaults, and exposes them through WidgetDisplayingAction. isChanged and
 * isChangedTextColor compare this instance with another field by field. Callers use them to tell
 * whether stored settings differ. The search-window color is not stored here.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base;

import android.graphics.Color;

import androidx.annotation.Keep;

/**
 * ウィジェットの背景色、文字色、アルファ値の管理をする
 */
@Keep
public class WidgetDisplaying implements WidgetDisplayingAction {
    // 背景アルファ80%
    @Keep
    private int mBackgroundAlpha = 204;
    // 背景色：黒
    @Keep
    private int mBackgroundColor = Color.BLACK;
    // 文字色：白
    @Keep
    private int mTextColor = Color.WHITE;

    // 背景色：黒
    public static final int BLACK = Color.BLACK;
    // 背景色：白
    public static final int WHITE = Color.WHITE;
    // 背景色：透明
    public static final int TRANSPARENT = Color.TRANSPARENT;

    @Override
    @Keep
    public int getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    @Keep
    public void setBackgroundAlpha(int mBackgroundAlpha) {
        this.mBackgroundAlpha = mBackgroundAlpha;
    }

    @Override
    @Keep
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Always returns Color.WHITE, whatever background or text color is set, because this class has
     * no field for it.
     */
    @Override
    @Keep
    public int getBackgroundSearchWindowColor() {
        return Color.WHITE;
    }

    @Keep
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    @Override
    @Keep
    public int getTextColor() {
        return mTextColor;
    }

    @Keep
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /**
     * 以前のデータと現在のデータを比較する
     * @return 前回と設定値に違いがある場合true
     */
    @Keep
    public boolean isChanged(WidgetDisplaying widgetDisplaying) {
        // Alpha, background and text color are compared; the search-window color is not, since it
        // never varies here.
        return getBackgroundAlpha() != widgetDisplaying.getBackgroundAlpha()
                || getBackgroundColor() != widgetDisplaying.getBackgroundColor()
                || getTextColor() != widgetDisplaying.getTextColor();
    }

    @Override
    @Keep
    public boolean isTextWhite() {
        // Exact equality with Color.WHITE, so any other value, including translucent or off-white,
        // counts as not white.
        return getTextColor() == WHITE;
    }

    /**
     * 以前のデータと現在のデータをテキストカラーのみ比較する
     * @return 前回と設定値に違いがある場合true
     */
    @Keep
    public boolean isChangedTextColor(WidgetDisplaying widgetDisplaying) {
        // A difference only in alpha or background color returns false here.
        return getTextColor() != widgetDisplaying.getTextColor();
    }
}
