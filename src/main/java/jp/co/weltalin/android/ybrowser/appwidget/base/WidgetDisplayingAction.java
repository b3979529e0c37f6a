/*
 * Read-only access to a widget's alpha, colors and white-text check, shared by WidgetDisplaying
 * and WidgetDisplayingPortal.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base;

import androidx.annotation.Keep;

@Keep
public interface WidgetDisplayingAction {
    @Keep
    int getBackgroundAlpha();

    @Keep
    int getBackgroundColor();

    @Keep
    int getBackgroundSearchWindowColor();

    @Keep
    int getTextColor();

    @Keep
    boolean isTextWhite();
}
