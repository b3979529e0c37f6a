/*
 * Sends a screen-view event carrying the screen name through LogMapSender and then starts an EI
 * cookie sync. Instances come only from the nested Builder, which gathers screen name, space id
 * and context and refuses to build when both screenName and spaceId are null.
 * Builder.sendScreenView, send and log each build a fresh logger and send at once.
 */
package jp.co.weltalin.android.ybrowser.ult;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.customlog.CustomLogEICookieManager;
import jp.co.weltalin.android.customlog.CustomLogEICookieManagerErrorInfo;
import jp.co.weltalin.android.customlog.CustomLogEICookieManagerListener;
import analytics.LogMapSender;

public class ScreenLogger {

    /**
     * Screen spaceId
     */
    private final String spaceId;
    /**
     * Screen name
     */
    private final ScreenName screenName;
    /**
     * Context
     */
    private final Context context;


    /**
     * Constructor
     */
    private ScreenLogger(Builder builder) {
        spaceId = builder.spaceId;
        screenName = builder.screenName;
        context = builder.context;
    }

    /**
     * create Builder
     *
     * @return ScreenLogger builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The listener is attached before generateEICookie so that success can call startEICookieSync;
     * the start and failure callbacks do nothing, so a failed generation ends silently.
     */
    public static void syncEiCookie(final Context context) {
        final CustomLogEICookieManager manager = new CustomLogEICookieManager(context);

        // EICookie取得
        manager.setCustomLogEICookieManagerListener(new CustomLogEICookieManagerListener() {
            @Override
            public void onGenerateStart() {
            }

            @Override
            public void onGenerateSuccess() {
                manager.startEICookieSync();
            }

            @Override
            public void onGenerateFail(CustomLogEICookieManagerErrorInfo customLogEICookieManagerErrorInfo) {
            }
        });
        manager.generateEICookie();
    }

    public void sendScreenView() {
        // A logger built with only a space id sends nothing, because the screen name is required
        // here.
        if (screenName != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("screen_name", screenName.getValue());
            LogMapSender.send(data, spaceId);
            // Cookie sync is skipped when no context was supplied.
            if (context != null) {
                ScreenLogger.syncEiCookie(context);
            }
        }
    }

    /**
     * ScreenLogger Builder class
     */
    public static class Builder {
        private String spaceId = null;
        private ScreenName screenName = null;
        private Context context;

        private Builder() {
        }

        /**
         * build method
         */
        public ScreenLogger build(Context context) {
            // The argument replaces any context set earlier, even when it is null.
            this.context = context;
            // Either value alone is enough to build; only both missing throws
            // IllegalArgumentException.
            if (spaceId != null || screenName != null) {
                return new ScreenLogger(this);
            } else {
                throw new IllegalArgumentException("This builder's spaceId and screen name can't null.");
            }
        }

        public Builder screenName(ScreenName screenName) {
            this.screenName = screenName;
            return this;
        }

        @Deprecated
        public Builder spaceId(String spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        // The callers' forms: the context given before sending, then sent from the builder.
        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContext(Context context) {
            return context(context);
        }

        public Builder setScreenName(ScreenName screenName) {
            return screenName(screenName);
        }

        @Deprecated
        public Builder setSpaceId(String spaceId) {
            return spaceId(spaceId);
        }

        /**
         * Builds with the context stored by context or setContext, which may be null.
         */
        public ScreenLogger build() {
            return build(context);
        }

        /**
         * Each call builds a new ScreenLogger, so it throws when both screenName and spaceId are
         * null.
         */
        public void sendScreenView() {
            build(context).sendScreenView();
        }

        public void send() {
            sendScreenView();
        }

        public void log() {
            sendScreenView();
        }
    }
}
