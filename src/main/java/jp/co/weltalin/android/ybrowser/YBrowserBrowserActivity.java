/*
 * Acts as a launch trampoline. It takes an external launch intent, copies it into an intent for
 * YBrowserBrowserMainActivity, and hands it to one screen before closing. onCreate builds the
 * preference and logging helpers and records the launch. On Ymobile devices that still need
 * consent, it waits for the consent dialog before calling dispatchIntent. dispatchIntent filters
 * the data URI, copies extras, logs widget and promo launches, and rewrites search and
 * text-selection actions into ACTION_VIEW with a search-result URL. It then routes to the
 * tutorial, Custom Tabs, the Baum screen or the main activity, in that priority.
 */
package jp.co.weltalin.android.ybrowser;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.splashscreen.SplashScreen;

import java.util.ArrayList;

import dialog.ConsentDialog;
import jp.co.weltalin.android.ybrowser.baum.BaumActivity;
import jp.co.weltalin.android.ybrowser.chrome_custom_tabs.CustomTabsActivity;
import jp.co.weltalin.android.ybrowser.common.IntentFactory;
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitFetcher;
import jp.co.weltalin.android.ybrowser.preference.AppPreferences;
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences;
import jp.co.weltalin.android.ybrowser.preference.LaunchCountRecorder;
import jp.co.weltalin.android.ybrowser.tutorial.TutorialViewPagerActivity;
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger;
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog;
import jp.co.weltalin.android.ybrowser.util.CrashReporter;
import jp.co.weltalin.android.ybrowser.util.ErrorLogger;
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder;
import jp.co.weltalin.android.ybrowser.util.TabLifeManager;

import kotlin.Unit;

import jp.co.weltalin.android.ybrowser.util.ErrorLogger;

public class YBrowserBrowserActivity extends AppCompatActivity {
    // RecognizerIntent's voice-search result URLs extra; the SDK hides the constant.
    private static final String EXTRA_VOICE_SEARCH_RESULT_URLS = "android.speech.extras.VOICE_SEARCH_RESULT_URLS";
    /**
     * Created in onCreate before any dispatch can run; the consent dialog listener also uses it to
     * record that the dialog was accepted.
     */
    private InternalPreferences browserPreferences;
    /**
     * Must be set before dispatchIntent runs, because handlePromoExtras sends Pickup and coupon
     * events through it.
     */
    private UltEventLogger ultTracker;

    /**
     * isYmobileConsented is true only on the consent dialog's accept path. The steps run in order:
     * build the forwarded intent, log, normalize, then route. The tutorial and Custom Tabs checks
     * read the original intent, not the rewritten one.
     */
    private void dispatchIntent(boolean isYmobileConsented) {
        Intent invokeIntent = getIntent();
        String action = invokeIntent.getAction();
        Intent internalIntent = new Intent(getApplicationContext(), YBrowserBrowserMainActivity.class);
        // Carries over the on-screen rectangle the launch came from, if the caller supplied one.
        internalIntent.setSourceBounds(invokeIntent.getSourceBounds());

        // Action, data and flags are copied except when the launch is a consented SEARCH action.
        // In that case internalIntent carries only the extras copied below, so its action is
        // whatever later steps set, if any.
        if (!isYmobileConsented || !"jp.co.weltalin.android.ybrowser.action.SEARCH".equals(invokeIntent.getAction())) {
            Uri intentData = invokeIntent.getData();
            // Only http and https URIs pass through. For example, a content: or file: URI is
            // replaced by null, so the forwarded intent has no data.
            if (intentData != null && !URLUtil.isNetworkUrl(intentData.toString())) {
                intentData = null;
            }
            internalIntent.setAction(invokeIntent.getAction());
            internalIntent.setData(intentData);
            internalIntent.setFlags(invokeIntent.getFlags());
        }

        // Copy extras to child activity
        internalIntent.putExtras(invokeIntent);
        // Runs after the caller's extras are copied, so it sees them on internalIntent.
        YBrowserApplication.handleExtraIntent(internalIntent, this);

        //バズリッチウィジェットからのパラメータをセット
        WidgetEventLog log = new WidgetEventLog(this);
        log.logBuzzBrowserClick(internalIntent);

        // Pickupからの回遊ブラウザ起動であるかを計測
        handlePromoExtras(internalIntent);

        // Intentのアクションを正規化
        normalizeIntentAction(internalIntent);

        // Show the tutorial if appropriate
        if (shouldShowTutorial(invokeIntent)) {
            // The tutorial takes priority over every other route and receives the forwarded intent
            // rather than the original. This return and the Custom Tabs return both skip the
            // finish() at the end.
            TutorialViewPagerActivity.startTutorial(this, internalIntent);
            return;
        } else if (isCustomTabsIntent(invokeIntent)) {
            // Custom Chrome Tabsへintentを流す
            CustomTabsActivity.Companion companion = CustomTabsActivity.Companion;
            // Passes the untouched original intent, so the session extra and URL reach the Custom
            // Tabs screen without the rewriting done above.
            companion.start(this, invokeIntent);
            return;
        } else {
            // Uses the action captured before normalization, checked together with the rewritten
            // intent.
            if (IntentFactory.isTabLifeIntent(internalIntent, action)) {
                TabLifeManager.markAsTabLife(internalIntent);
            }
            // ACTION_MAIN is never rewritten by normalizeIntentAction. A plain launch while the
            // main activity is not running may open the Baum screen instead, and in that case
            // internalIntent is not started.
            if (Intent.ACTION_MAIN.equals(internalIntent.getAction()) && !YBrowserBrowserMainActivity.Companion.isRunning()) {
                AppPreferences preferences = new AppPreferences(YBrowserBrowserActivity.this);
                if (preferences.isNewEntryV1DisplayAtLaunch()) {
                    BaumActivity.launchFrom(YBrowserBrowserActivity.this, BaumActivity.From.LAUNCH);
                } else {
                    startActivity(internalIntent);
                }
            } else {
                startActivity(internalIntent);
            }
        }
        // Reached only on the routes that started an activity here, so this activity closes after
        // handing off.
        finish();
    }

    /**
     * Returns false when the caller asked for the full browser UI, even if it also sent Custom
     * Tabs extras.
     */
    private boolean isCustomTabsIntent(Intent invokeIntent) {
        if (CustomTabsIntent.shouldAlwaysUseBrowserUI(invokeIntent)) {
            return false;
        }
        // A Custom Tabs request carries a session extra and a URL
        return invokeIntent.hasExtra("android.support.customtabs.extra.SESSION") && invokeIntent.getData() != null;
    }

    /**
     * Reads two optional promo extras. Each one present sends its own event, so a single launch
     * can send both.
     */
    private void handlePromoExtras(Intent intent) {
        String selectedPackageName = intent.getStringExtra("key_package_name");
        if (selectedPackageName != null) {
            ultTracker.sendPickupLaunch(selectedPackageName);
        }

        if (intent.getBooleanExtra("EXTRA_COUPON_PROMO", false)) {
            ultTracker.sendCouponClick();
        }
    }

    /**
     * Rewrites internalIntent in place. Any exception is logged, and the intent is left with
     * whatever changes were already made.
     */
    private void normalizeIntentAction(Intent internalIntent) {
        try {
            String action = internalIntent.getAction();
            // With no action nothing is rewritten, but dispatchIntent still routes the intent
            // afterwards.
            if (action == null) {
                ErrorLogger errorLogger = new ErrorLogger();
                errorLogger.logError("action is null");
                return;
            }
            switch (action) {
                case Intent.ACTION_VIEW:
                    // getExtras returns a copy, so the flag is written back with putExtras, which
                    // merges it into the existing extras. If an "action" extra is already present,
                    // the flag is not added and the case is reported instead.
                    if (!internalIntent.hasExtra("action")) {
                        Bundle extras = internalIntent.getExtras();
                        if (extras == null) {
                            extras = new Bundle();
                        }
                        extras.putBoolean("launched_action_view", true);
                        internalIntent.putExtras(extras);
                    } else {
                        CrashReporter.recordException(this, new Exception("has EXTRA_ACTION"));
                    }
                    break;
                // The three search actions share one path, and a typed query takes precedence over
                // voice-result URLs.
                case Intent.ACTION_WEB_SEARCH:
                case "android.speech.action.VOICE_SEARCH_RESULTS":
                case Intent.ACTION_SEARCH:
                    String searchKeyword = internalIntent.getStringExtra(SearchManager.QUERY);
                    Uri searchUri;
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        String from;
                        // Only ACTION_WEB_SEARCH gets its own source tag; voice results and
                        // ACTION_SEARCH are both tagged ybrowser_and_ext.
                        if (Intent.ACTION_WEB_SEARCH.equals(action)) {
                            from = "ybrowser_and_search_intent";
                        } else {
                            from = "ybrowser_and_ext";
                        }
                        SearchResultUrlBuilder searchUrlBuilder = new SearchResultUrlBuilder(searchKeyword).addFromParam(from);
                        searchUri = searchUrlBuilder.buildUri();
                        internalIntent.setAction(Intent.ACTION_VIEW);
                        internalIntent.setData(searchUri);
                    } else if (internalIntent.hasExtra(EXTRA_VOICE_SEARCH_RESULT_URLS)) {
                        // 音声検索の結果はURLも含まれるかもしれない
                        ArrayList<String> urls = internalIntent.getStringArrayListExtra(EXTRA_VOICE_SEARCH_RESULT_URLS);
                        if (urls != null && !urls.isEmpty()) {
                            // Only the first URL is considered. If the first entry is not http or
                            // https, the intent keeps its search action, even when a later entry
                            // is a valid URL.
                            String urlToOpen = urls.get(0);
                            if (urlToOpen != null && URLUtil.isNetworkUrl(urlToOpen)) {
                                internalIntent.setAction(Intent.ACTION_VIEW);
                                internalIntent.setData(Uri.parse(urlToOpen));
                            }
                        }
                    }
                    break;
                // Selected text is turned into a search-result URL tagged ybrowser_and_textmenu
                // and opened as ACTION_VIEW.
                case Intent.ACTION_PROCESS_TEXT: {
                    String processText = internalIntent.getStringExtra(Intent.EXTRA_PROCESS_TEXT);
                    SearchResultUrlBuilder urlBuilder = new SearchResultUrlBuilder(processText).addFromParam("ybrowser_and_textmenu");
                    internalIntent.setAction(Intent.ACTION_VIEW);
                    internalIntent.setData(urlBuilder.buildUri());
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    // Returns true if the tutorial screen has not been shown yet and the caller allows
    // a dialog without naming where it came from.
    private boolean shouldShowTutorial(Intent intent) {
        // can_show_dialog defaults to true when absent, so only an explicit false suppresses the
        // tutorial; any non-empty FROM extra also suppresses it.
        return !new InternalPreferences(this).isOptimizationTutorialDisplayed() && intent.getBooleanExtra("can_show_dialog", true) && TextUtils.isEmpty(intent.getStringExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The androidx splash library requires the splash screen to be installed before
        // super.onCreate.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        // Both helpers are created before any dispatch, because dispatchIntent and the consent
        // listener use them.
        browserPreferences = new InternalPreferences(this);
        ultTracker = new UltEventLogger(this);

        // The permit result is ignored; the callback returns Unit only to satisfy the Kotlin
        // function type.
        new NotificationPermitFetcher(this).getPermit(permit -> {
            return Unit.INSTANCE;
        });

        // Counted on every creation, including ones that end with the consent dialog being
        // declined.
        LaunchCountRecorder.recordLaunch(this);

        // On Ymobile devices the consent dialog may appear first. Declining finishes without
        // forwarding anything; accepting calls hideYmobileDialog before dispatching with consent.
        if (YahooUrls.isYmobile(this)) {
            if (browserPreferences.shouldShowYmobileDialog()) {
                ConsentDialog.show(this, new ConsentDialog.ConsentListener() {
                    @Override
                    public void onAccepted() {
                        browserPreferences.hideYmobileDialog();
                        dispatchIntent(true);
                    }

                    @Override
                    public void onDeclined() {
                        finish();
                    }
                });
            } else {
                // No dialog is needed, so dispatch runs without the consented SEARCH special case.
                dispatchIntent(false);
            }
        } else {
            dispatchIntent(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces what getIntent returns. Routing happens only in onCreate, so a new intent
        // arriving here is stored but not dispatched.
        setIntent(intent);
    }
}
