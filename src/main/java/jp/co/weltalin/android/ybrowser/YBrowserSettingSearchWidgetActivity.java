/*
 * Settings screen with three switches, for the search notification, buzz-tweet notifications and
 * burst notifications. Each switch is filled from its own preference store and then wired to one
 * shared listener, which logs the change through the page tracker and writes the new value.
 * Turning the search switch also updates the quick-tool notification at once. onResume creates the
 * tracker and logs the view with the "call_from" value, which both factory methods put into the
 * launch intent.
 */
package jp.co.weltalin.android.ybrowser;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;

import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier;
import jp.co.weltalin.android.ybrowser.preference.BurstNotificationPreferences;
import jp.co.weltalin.android.ybrowser.preference.BuzzTweetNotificationPreferences;
import jp.co.weltalin.android.ybrowser.ult.UltPageTracker;
import jp.co.weltalin.android.ybrowser.ult.YBrowserUltConst;

public class YBrowserSettingSearchWidgetActivity extends AppCompatActivity {

    private UltPageTracker ultPageTracker;

    private SwitchCompat searchSwitch;
    private SwitchCompat buzzSwitch;
    private SwitchCompat burstSwitch;

    /**
     * Shared by all three switches and routed by view id; it uses ultPageTracker, which exists
     * only after onResume has run.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switch_notification_widget_search:
                    ultPageTracker.logSearchSwitch(isChecked);
                    // Uses the instance without a context, so YBrowserPreferenceManager must
                    // already have been initialized elsewhere.
                    YBrowserPreferenceManager.getInstance()
                        .putBooleanAsync("YBrowser_NotificationSearchEnable", isChecked);
                    QuickToolSearchNotifier.INSTANCE.applyNotificationState(getApplicationContext(), isChecked, false);
                    break;
                case R.id.switch_notification_widget_buzz:
                    ultPageTracker.logBuzzSwitch(isChecked);
                    new BuzzTweetNotificationPreferences(getApplicationContext()).setBuzzTweetNotificationEnabled(isChecked);
                    break;
                case R.id.switch_notification_widget_burst:
                    ultPageTracker.logBurstSwitch(isChecked);
                    new BurstNotificationPreferences(getApplicationContext()).setBurstNotificationEnabled(isChecked);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ybrowser_settings_search_widget);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        invalidateOptionsMenu();

        setupSwitches();
    }

    /**
     * スイッチ周りの表示制御を行う
     */
    private void setupSwitches() {
        // 検索ウィジェット有効化のスイッチ
        searchSwitch = (SwitchCompat) findViewById(R.id.switch_notification_widget_search);
        // Detaching the listener before setChecked keeps the initial state from being logged and
        // written back, which would also happen before ultPageTracker is created in onResume.
        searchSwitch.setOnCheckedChangeListener(null);
        searchSwitch.setChecked(YBrowserPreferenceManager.getInstance().getBoolean("YBrowser_NotificationSearchEnable", false));
        searchSwitch.setOnCheckedChangeListener(checkedChangeListener);
        TextView searchWidgetMessage = (TextView) findViewById(R.id.text_notification_widget_search);
        // The message string is rendered as HTML.
        searchWidgetMessage.setText(Html.fromHtml(getString(R.string.search_widget_setting_search_message)));

        // バズワード通知有効化のスイッチ
        buzzSwitch = (SwitchCompat) findViewById(R.id.switch_notification_widget_buzz);
        buzzSwitch.setOnCheckedChangeListener(null);
        buzzSwitch.setChecked(new BuzzTweetNotificationPreferences(this).isBuzzTweetNotificationEnabled());
        buzzSwitch.setOnCheckedChangeListener(checkedChangeListener);
        TextView buzzWidgetMessage = (TextView) findViewById(R.id.text_notification_widget_buzz);
        buzzWidgetMessage.setText(Html.fromHtml(getString(R.string.search_widget_setting_buzz_message)));

        // バーストワード通知有効化のスイッチ
        burstSwitch = (SwitchCompat) findViewById(R.id.switch_notification_widget_burst);
        burstSwitch.setOnCheckedChangeListener(null);
        burstSwitch.setChecked(new BurstNotificationPreferences(this).isBurstNotificationEnabled());
        burstSwitch.setOnCheckedChangeListener(checkedChangeListener);
        TextView burstWidgetMessage = (TextView) findViewById(R.id.text_notification_widget_burst);
        burstWidgetMessage.setText(Html.fromHtml(getString(R.string.search_widget_setting_burst_message)));

        // Sends this beacon each time the switches are set up, which is once per onCreate.
        BeaconSender.send("http://beacon.example/app/android/choicenotification/dialog/show");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is created once and reused across resumes.
        if (ultPageTracker == null) {
            ultPageTracker = new UltPageTracker(this);
        }

        String from = getIntent().getStringExtra("call_from");
        // A missing or empty "call_from" extra is logged as the unknown page value.
        if (TextUtils.isEmpty(from)) {
            from = YBrowserUltConst.PAGEPARAM_UNKNOWN.getValue();
        }
        ultPageTracker.logView(from);
    }

    @Override
    public void onBackPressed() {

        // Exceptions raised by the default back handling are ignored here.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        // The toolbar's home button acts like back; every other item returns false.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * FLAG_UPDATE_CURRENT makes a later call with the same request code replace the extras of the
     * existing PendingIntent, so two callers sharing a code both get the newest "call_from";
     * FLAG_IMMUTABLE keeps the sender from changing the intent.
     */
    static public PendingIntent createPendingIntent(Context context, int requestCode, String from) {
        Intent intent = new Intent(context, YBrowserSettingSearchWidgetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("call_from", from);
        return PendingIntent.getActivity(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Plain intent for starting the screen from an existing activity; unlike createPendingIntent,
     * it adds no NEW_TASK flag.
     */
    static public Intent createIntent(Context context, String from) {
        Intent intent = new Intent(context, YBrowserSettingSearchWidgetActivity.class);
        intent.putExtra("call_from", from);
        return intent;
    }
}
