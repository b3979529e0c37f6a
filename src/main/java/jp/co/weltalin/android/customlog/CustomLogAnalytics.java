/*
 * A static facade that forwards usage and session events to one shared AnalyticsImpl. The short
 * overloads fill in SENDER_TYPE_APP as sender and an empty refer. The full overloads swap a sender
 * rejected by Logger.isNotEmpty for SENDER_TYPE_APP before forwarding. Each forwarding call sits
 * in a try/catch that logs any Exception through Logger.logException instead of passing it to the
 * caller.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;

public class CustomLogAnalytics {

    /**
     * Sender type values, passed as the sender argument to AnalyticsImpl.
     */
    public static final String SENDER_TYPE_APP = "app";
    public static final String SENDER_TYPE_PUSH = "push";
    public static final String SENDER_TYPE_WIDGET = "widget";
    public static final String SENDER_TYPE_WEAR = "wear";
    public static final String SENDER_TYPE_BGTASK = "bgtask";

    /**
     * Entry-point values, meant for the from argument of sessionFlowFrom and sessionFlowTo.
     */
    public static final String FROM_TYPE_APP = "app";
    public static final String FROM_TYPE_PUSH = "push";
    public static final String FROM_TYPE_WEAR = "wear";
    public static final String FROM_TYPE_ICON = "icon";
    public static final String FROM_TYPE_APP_INDEXING = "appindexing";
    public static final String FROM_TYPE_WEB = "web";
    public static final String FROM_TYPE_WIDGET = "widget";
    public static final String FROM_TYPE_OTHER = "other";

    /**
     * One instance shared by every static method; it is package-private, so code in this package
     * can reach it.
     */
    static AnalyticsImpl analyticsImple = new AnalyticsImpl();

    public static void countUser() {
        // Same as countUser("app", ""): the app sender with an empty refer.
        countUser (SENDER_TYPE_APP,"");
    }

    /**
     * Passes refer and groupId straight through; no sender default applies here.
     */
    public static void countWidgetUser(String refer, int groupId) {
        try {
            analyticsImple.countWidget(refer, groupId);
        } catch ( Exception e ) {
            Logger.logException ( "CustomLogAnalytics.countWidgetUser(String subtype, int widgetId)", e );
        }
    }

    public static void sessionActive(Context context) {
        sessionActive(context, SENDER_TYPE_APP,"");
    }

    public static void sessionFlowFrom(String from) {
        sessionFlowFrom (from, SENDER_TYPE_APP, "");
    }

    public static void sessionFlowFromAppIndexing() {
        try {
            // Reports an app-indexing entry with the app sender and an empty refer, without
            // recording a scheme.
            analyticsImple.sessionFlowFrom(CustomLogAnalytics.SENDER_TYPE_APP, "", CustomLogAnalytics.FROM_TYPE_APP_INDEXING);
        } catch ( Exception e ) {
            Logger.logException ( "CustomLogAnalytics.sessionFlowFromAppIndexing()", e);
        }
    }

    public static void sessionFlowTo(String from) {
        sessionFlowTo(from, SENDER_TYPE_APP,"");
    }

    public static void sessionInactive(Context context) {
        sessionInactive (context, SENDER_TYPE_APP,"");
    }

    public static void setSessionData(String key, String value) {
        // The empty sender passed here is replaced with "app" by the four-argument overload.
        setSessionData(key, value, "", "");
    }

    public static void unsetSessionData(String key) {
        unsetSessionData(key, "", "");
    }

    public static void countUser(String sender, String refer) {
        try {
            // Sender fallback: for example, countUser("", "x") reports sender "app" and refer "x".
            if (!Logger.isNotEmpty(sender)) {
               sender = SENDER_TYPE_APP; 
            }
            analyticsImple.countUser(sender, refer);
        } catch (Exception e) {
            Logger.logException ( "CustomLogAnalytics.countUser(String type, String subtype)", e);
        }
    }

    public static void countWidgetUser(String refer, int[] groupIds) {
        try {
            // Forwards the whole array in one call; the array is passed unchecked.
            analyticsImple.countWidgets(refer, groupIds);
        } catch (Exception e) {
            Logger.logException ( "CustomLogAnalytics.countWidgetUser(String subtype, int[] widgetIds)", e);
        }
    }

    public static void sessionActive(Context context, String sender, String refer) {
        try {
            if (!Logger.isNotEmpty(sender)) {
               sender = SENDER_TYPE_APP; 
            }
            analyticsImple.sessionActive(sender, refer);
        } catch (Exception e) {
            Logger.logException( "CustomLogAnalytics.sessionActive(String type, String subtype)", e );
		}
    }

    public static void sessionFlowFrom(String from, String sender, String refer) {
        try {
            if (!Logger.isNotEmpty(sender)) {
               sender = SENDER_TYPE_APP; 
            }
            // The public order (from, sender, refer) is rearranged to the implementation's order
            // (sender, refer, from).
            analyticsImple.sessionFlowFrom (sender, refer, from);
        } catch (Exception e) {
            Logger.logException("CustomLogAnalytics.sessionFlowFrom(String from, String type, String subtype)", e);
        }
    }

    public static void sessionFlowFromAppIndexing(String scheme) {
        try {
            // The scheme is set before the flow is reported. If setScheme throws, the flow event
            // is skipped and only the exception is logged.
            analyticsImple.setScheme(SENDER_TYPE_APP, "", scheme);
            analyticsImple.sessionFlowFrom(SENDER_TYPE_APP, "", FROM_TYPE_APP_INDEXING);
        } catch (Exception e) {
            Logger.logException("CustomLogAnalytics.sessionFlowFromAppIndexing(String scheme)", e);
        }
    }

    public static void sessionFlowTo(String from, String sender, String refer) {
        try {
            if (!Logger.isNotEmpty(sender)) {
               sender = SENDER_TYPE_APP; 
            }
            // As in sessionFlowFrom, from moves to the last position for the implementation.
            analyticsImple.sessionFlowTo (sender, refer, from);
        } catch (Exception e) {
            Logger.logException ("CustomLogAnalytics.sessionFlowTo(String from, String type, String subtype)", e);
		}
    }

    public static void sessionInactive(Context context, String sender, String refer) {
        try {

            if (!Logger.isNotEmpty(sender)) {
               sender = SENDER_TYPE_APP; 
            }
            analyticsImple.sessionInactive(sender, refer);
        } catch (Exception e) {
            Logger.logException( "CustomLogAnalytics.sessionInactive(String type, String subtype)", e);
		}
    }

    public static void setSessionData(String key, String value, String sender, String refer) {
        try {
            if (!Logger.isNotEmpty(sender)) {
                sender = SENDER_TYPE_APP;
            }
            // Key and value move after sender and refer in the implementation's argument order.
            analyticsImple.setSessionData (sender, refer, key, value);
        } catch (Exception e) {
            Logger.logException("CustomLogAnalytics.setSessionData(String key, String value, String type, String subtype)", e);
        }
    }

    public static void unsetSessionData(String key, String sender, String refer) {
        try {
            if (!Logger.isNotEmpty(sender)) {
                sender = SENDER_TYPE_APP;
            }
            analyticsImple.unsetSessionData (sender, refer, key);
        } catch (Exception e) {
            Logger.logException("CustomLogAnalytics.unsetSessionData(String key, String type, String subtype)", e);
        }
    }

    public static void sessionActivePush(Context context) {
        // Push variants keep sender "app" and put "push" in refer, so push sessions are told apart
        // by refer alone.
        sessionActive(context, SENDER_TYPE_APP, SENDER_TYPE_PUSH);
    }

    public static void sessionInactivePush(Context context) {
        sessionInactive(context, SENDER_TYPE_APP, SENDER_TYPE_PUSH);
    }

}
