/*
 * Holds the tab and WebView settings in one object that the nested Builder fills. The Builder's
 * constructor writes every default before any setter can run. Getters return the stored fields,
 * except four that return fixed values no Builder call can change, and isLoadWithOverviewMode,
 * which follows useWideViewPort. No value is checked: each Builder setter stores what it is given,
 * so ranges and consistency between fields are up to the caller.
 */
package actionmode;

import android.webkit.WebSettings;

import jp.co.weltalin.android.commonbrowser.NewTabPosition;

/**
 * The settings a CommonBrowser applies to its tabs and WebViews; made with {@link Builder}.
 */
public class BrowserConfig {
    /**
     * Upper bound on open tabs; the Builder starts it at 128.
     */
    private int maxTabCount;
    /**
     * Set apart from maxTabCount; defaults to 5, so with the defaults there are far more tabs than
     * WebViews.
     */
    private int maxWebViewCount;
    /**
     * New tabs go to NewTabPosition.END unless newTabPosition is called.
     */
    private NewTabPosition newTabPosition;
    /**
     * userAgent and textEncoding get no value in the Builder constructor, so they stay null unless
     * their setters are called.
     */
    private String userAgent;
    private boolean cookieEnabled;
    private boolean thirdPartyCookies;
    private boolean javascriptEnabled;
    private boolean javascriptOpenWindowsAuto;
    private boolean loadsImages;
    private String textEncoding;
    /**
     * A percentage, 100 by default; any int is accepted, including zero or negative values.
     */
    private int siteTextSizePercent;
    /**
     * Also read by isLoadWithOverviewMode, so this one flag controls both the wide viewport and
     * overview mode.
     */
    private boolean useWideViewPort;
    private boolean geolocationEnabled;
    /**
     * Both text size index bounds default to 0, so unless they are set, min and max are equal.
     */
    private int minTextSizeIndex;
    private int maxTextSizeIndex;
    /**
     * Off by default; stored and returned only.
     */
    private boolean permanentlyEnabled;
    private boolean builtInZoomControls;
    private boolean displayZoomControls;
    private boolean domStorageEnabled;
    /**
     * File access starts off, while DOM storage and safe browsing start on.
     */
    private boolean allowFileAccess;
    private boolean safeBrowsingEnabled;

    public int getMaxTabCount() {
        return maxTabCount;
    }

    public int getMaxWebViewCount() {
        return maxWebViewCount;
    }

    public NewTabPosition getNewTabPosition() {
        return newTabPosition;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean getCookieEnabled() {
        return cookieEnabled;
    }

    public boolean getThirdPartyCookies() {
        return thirdPartyCookies;
    }

    public boolean getJavascriptEnabled() {
        return javascriptEnabled;
    }

    public boolean isJavascriptOpenWindowsAuto() {
        return javascriptOpenWindowsAuto;
    }

    public boolean getLoadsImages() {
        return loadsImages;
    }

    public String getTextEncoding() {
        return textEncoding;
    }

    public int getSiteTextSizePercent() {
        return siteTextSizePercent;
    }

    public boolean getUseWideViewPort() {
        return useWideViewPort;
    }

    public boolean getGeolocationEnabled() {
        return geolocationEnabled;
    }

    public int getMinTextSizeIndex() {
        return minTextSizeIndex;
    }

    public int getMaxTextSizeIndex() {
        return maxTextSizeIndex;
    }

    public boolean getPermanentlyEnabled() {
        return permanentlyEnabled;
    }

    public boolean getBuiltInZoomControls() {
        return builtInZoomControls;
    }

    public boolean getDisplayZoomControls() {
        return displayZoomControls;
    }

    public boolean getDomStorageEnabled() {
        return domStorageEnabled;
    }

    public boolean getAllowFileAccess() {
        return allowFileAccess;
    }

    public boolean getSafeBrowsingEnabled() {
        return safeBrowsingEnabled;
    }

    /**
     * Fixed at true, with no field or Builder setter behind it.
     */
    public boolean isMediaPlaybackRequiresUserGesture() {
        return true;
    }

    /**
     * Always the WebSettings compatibility constant; the Builder cannot choose another mixed
     * content mode.
     */
    public int getMixedContentMode() {
        return WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
    }

    /**
     * Fixed at true, whatever javascriptOpenWindowsAuto is set to.
     */
    public boolean isSupportMultipleWindows() {
        return true;
    }

    /**
     * Derived, not stored: useWideViewPort(false) on the Builder also makes this return false.
     */
    public boolean isLoadWithOverviewMode() {
        return useWideViewPort;
    }

    /**
     * Fixed at false.
     */
    public boolean isNeedInitialFocus() {
        return false;
    }

    public static class Builder {
        /**
         * Each Builder owns a single instance and writes straight into it; no copy is made at any
         * step.
         */
        private final BrowserConfig config = new BrowserConfig();

        /**
         * Every non-null default is written here, before any setter, so a setter call always wins
         * over its default.
         */
        public Builder() {
            config.maxTabCount = 128;
            config.maxWebViewCount = 5;
            config.newTabPosition = NewTabPosition.END;
            config.cookieEnabled = true;
            config.thirdPartyCookies = false;
            config.javascriptEnabled = true;
            config.javascriptOpenWindowsAuto = false;
            config.loadsImages = true;
            config.siteTextSizePercent = 100;
            config.useWideViewPort = true;
            config.geolocationEnabled = true;
            config.minTextSizeIndex = 0;
            config.maxTextSizeIndex = 0;
            config.permanentlyEnabled = false;
            config.builtInZoomControls = true;
            config.displayZoomControls = false;
            config.domStorageEnabled = true;
            config.allowFileAccess = false;
            config.safeBrowsingEnabled = true;
        }

        /**
         * Stores any int without a check; the value is used as given.
         */
        public Builder setMaxTabCount(int value) {
            config.maxTabCount = value;
            return this;
        }

        public Builder maxWebViewCount(int value) {
            config.maxWebViewCount = value;
            return this;
        }

        public Builder newTabPosition(NewTabPosition value) {
            config.newTabPosition = value;
            return this;
        }

        public Builder userAgent(String value) {
            config.userAgent = value;
            return this;
        }

        public Builder cookieEnabled(boolean value) {
            config.cookieEnabled = value;
            return this;
        }

        public Builder thirdPartyCookies(boolean value) {
            config.thirdPartyCookies = value;
            return this;
        }

        public Builder javascriptEnabled(boolean value) {
            config.javascriptEnabled = value;
            return this;
        }

        public Builder javascriptOpenWindowsAuto(boolean value) {
            config.javascriptOpenWindowsAuto = value;
            return this;
        }

        public Builder loadsImages(boolean value) {
            config.loadsImages = value;
            return this;
        }

        public Builder textEncoding(String value) {
            config.textEncoding = value;
            return this;
        }

        public Builder siteTextSizePercent(int value) {
            config.siteTextSizePercent = value;
            return this;
        }

        public Builder useWideViewPort(boolean value) {
            config.useWideViewPort = value;
            return this;
        }

        public Builder geolocationEnabled(boolean value) {
            config.geolocationEnabled = value;
            return this;
        }

        public Builder minTextSizeIndex(int value) {
            config.minTextSizeIndex = value;
            return this;
        }

        public Builder maxTextSizeIndex(int value) {
            config.maxTextSizeIndex = value;
            return this;
        }

        public Builder permanentlyEnabled(boolean value) {
            config.permanentlyEnabled = value;
            return this;
        }

        public Builder builtInZoomControls(boolean value) {
            config.builtInZoomControls = value;
            return this;
        }

        public Builder displayZoomControls(boolean value) {
            config.displayZoomControls = value;
            return this;
        }

        public Builder domStorageEnabled(boolean value) {
            config.domStorageEnabled = value;
            return this;
        }

        public Builder allowFileAccess(boolean value) {
            config.allowFileAccess = value;
            return this;
        }

        public Builder safeBrowsingEnabled(boolean value) {
            config.safeBrowsingEnabled = value;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so setter calls made on this Builder
         * after build still change the returned config.
         */
        public BrowserConfig build() {
            return config;
        }
    }
}
