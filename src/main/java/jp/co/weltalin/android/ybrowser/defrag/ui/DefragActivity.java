/*
 * Shows the optimization settings screen: a radio group for the notification mode, a switch for
 * background notifications, a promotional banner and a collapsible feature section. Changes to the
 * notification mode and the background switch are saved asynchronously through
 * YBrowserPreferenceManager and reported through UsageTracker. onCreate loads stored values into
 * the widgets before attaching their listeners, so restoring state neither writes back nor sends
 * tracking events. Whether OptimizeHelper reports its app as installed decides both whether the
 * banner is shown and whether the background switch can be used. One shared click listener
 * dispatches on view id, and UsageTracker is created in onResume, so tracking inside listeners
 * depends on onResume having run.
 */
package jp.co.weltalin.android.ybrowser.defrag.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.shared.optimize.banner.OptimizeHelper;
import jp.co.weltalin.android.ybrowser.AdInitializer;
import jp.co.weltalin.android.ybrowser.BeaconSender;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserPreferenceManager;
import jp.co.weltalin.android.ybrowser.launcher.AppLauncher;
import jp.co.weltalin.android.ybrowser.ult.UsageTracker;

/**
 * 最適化（デフラグ）設定画面
 */
public class DefragActivity extends AppCompatActivity {

    private TextView featureTitleView;
    private ExpandableLayout featureContentLayout;
    private SwitchCompat backgroundSwitch;
    private ImageView bannerView;
    private OptimizeHelper optimizer;

    /**
     * Recreated on every onResume; the listeners below call it and rely on the activity having
     * resumed before user input arrives.
     */
    private UsageTracker usageTracker;

    /**
     * Set on the feature title, the background-setting row and the banner; it branches on the
     * clicked view's id, and a view whose id matches no branch does nothing.
     */
    private final View.OnClickListener clickListener;

    {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.FeatureTitleView) {
                    toggleFeatureContent();
                } else if (id == R.id.defrag_setting_background) {
                    // Clicking the whole row flips the switch, which fires the switch's own
                    // listener (when updateBackgroundState attached one) to save and track the new
                    // value.
                    backgroundSwitch.toggle();
                } else if (id == R.id.SettingButtonLayout) {
                    final Context con = DefragActivity.this;
                    // Checks for a separate app by package name: if it is installed it is
                    // launched, otherwise a dialog offers to open its store page; each path sends
                    // its own beacon.
                    final AppLauncher launcher = new AppLauncher("jp.co.weltalin.android.ysmarttool");
                    if (launcher.isInstalled(con)) {
                        launcher.launch(con);
                        BeaconSender.send("http://beacon.example/optimize/setting/click/launch/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--");
                    } else {
                        BeaconSender.send("http://beacon.example/optimize/setting/click/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--");
                        new AlertDialog.Builder(con)
                                .setTitle(R.string.defrag_setting_dialog_title)
                                .setMessage(R.string.defrag_setting_dialog_message)
                                .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        launcher.openStore(con, "ybrowser_defrag_battery");
                                        BeaconSender.send("http://beacon.example/optimize/setting/click/dialog/yes/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--");
                                    }
                                })
                                .setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else if (id == R.id.image_banner) {
                    // Tracks the click before handing it to OptimizeHelper.
                    usageTracker.sendBannerClick();
                    optimizer.onBannerClick();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating the layout throws, onCreate returns at once, so none of the views, the
        // helper or the listeners below are set up.
        try {
            setContentView(R.layout.ybrowser_defrag_activity);
        } catch (Exception e){
            return;
        }

        setupToolbar();
        invalidateOptionsMenu();

        backgroundSwitch = (SwitchCompat) findViewById(R.id.switch_background_notification);
        // Runs before updateBackgroundState attaches the switch listener, so applying the stored
        // state does not save it again or send a tracking event.
        loadNotificationSetting();

        // バナー処理
        optimizer = new OptimizeHelper(this, getPackageManager());
        bannerView = (ImageView) findViewById(R.id.image_banner);
        // The banner is shown and clickable only when the helper's app is not installed; the same
        // condition enables the background switch below, so once the app is installed that setting
        // is greyed out.
        if(optimizer.isInstalled()){
            bannerView.setVisibility(View.GONE);
        }else{
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setOnClickListener(clickListener);
        }
        updateBackgroundState(!optimizer.isInstalled());

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.LowerLayout);

        RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup);
        final int defid;
        // Maps stored mode 0, 1 or 2 to its radio button; any other stored value passes 0 instead
        // of a button id. The check is made before the listener is set, so restoring it neither
        // saves nor tracks.
        switch (YBrowserPreferenceManager.getInstance().getInt("YBrowser_OptimizeSettingNotification", 0)) {
            case 0:
                defid = R.id.radiobutton_manually;
                break;
            case 1:
                defid = R.id.radiobutton_automatical;
                break;
            case 2:
                defid = R.id.radiobutton_not_notification;
                break;
            default:
                defid = 0;
                break;
        }
        rg.check(defid);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unlisted id also ends with mode 0, but only the manual button resets the
                // stored notification time.
                int mode = 0;
                switch (checkedId) {
                    case R.id.radiobutton_manually:
                        // 通知時刻をリセットする
                        YBrowserPreferenceManager.getInstance().putLongAsync("YBrowser_OptimizeNotificationTime", 0L);
                        mode = 0;
                        break;
                    case R.id.radiobutton_automatical:
                        mode = 1;
                        break;
                    case R.id.radiobutton_not_notification:
                        mode = 2;
                        break;
                    default:
                        break;
                }
                // Each change is tracked and then saved asynchronously; for example, picking the
                // automatic button stores 1.
                usageTracker.sendNotificationMode(mode);
                YBrowserPreferenceManager.getInstance().putIntAsync("YBrowser_OptimizeSettingNotification", mode);
            }
        });

        featureTitleView = (TextView) layout.findViewById(R.id.FeatureTitleView);
        featureContentLayout = (ExpandableLayout) layout.findViewById(R.id.FeatureContentLayout);

        featureTitleView.setOnClickListener(clickListener);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_defrag);
        setSupportActionBar(toolbar);
        // Hides the toolbar title; back navigation goes through the layout's image button wired
        // below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageButton back = (ImageButton) findViewById(R.id.imagebutton_defrag_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AdInitializer.initialize(this, "YOUR_SPACE_ID");
        usageTracker = new UsageTracker(getApplicationContext());
        usageTracker.sendView();
    }

    @Override
    public void onBackPressed() {
        try {
            // RESULT_OK is set before finishing so that the activity that started this screen
            // receives it; any exception from the back handling is swallowed.
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        }catch (Exception e){
            // do nothing
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored: only the home item is handled, routed to the same back
        // handling as the layout's button, and every other item returns false.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    // -----------------------

    public static void start(final Activity activity) {
        final Intent intent = new Intent(activity, DefragActivity.class);
        activity.startActivity(intent);
        // Plays the custom enter animation; 0 means no exit animation for the calling activity.
        activity.overridePendingTransition(R.anim.yja_home_module_open_enter, 0);
    }

    // -----------------------

    private void toggleFeatureContent() {
        // Reads the state before toggling, so the arrow shows the state after the toggle:
        // collapsing an expanded section shows the down arrow, and expanding a collapsed one shows
        // the up arrow. This works because ExpandableLayout flips its flag only inside toggle.
        final boolean expanded = featureContentLayout.isExpanded();

        int arrow = expanded ? R.drawable.defrag_expandable_header_icon_down : R.drawable.defrag_expandable_header_icon_up;

        featureTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
        featureContentLayout.toggle();
    }

    private void loadNotificationSetting(){
        // A missing key reads as false, so the switch then starts off.
        final boolean is_enable = YBrowserPreferenceManager.getInstance(this).getBooleanOrFalse("YBrowser_OptimizeSettingExecNotification");
        backgroundSwitch.setChecked(is_enable);
    }

    /**
     * Called with true when the helper's app is not installed. When enabled, the label uses the
     * primary color, the row and switch take clicks, and switch changes are tracked and saved.
     * When disabled, the label uses the secondary color, the row's listener is removed and a
     * description view is shown.
     */
    private void updateBackgroundState(boolean enable){
        TextView description = (TextView)findViewById(R.id.text_description_desable_defrag_notification);
        final RelativeLayout button = (RelativeLayout)findViewById(R.id.defrag_setting_background);

        final TextView labelText = (TextView)findViewById(R.id.text_background_notification);
        if(enable) {
            labelText.setTextColor(getResources().getColor(R.color.primary_text));
            button.setOnClickListener(clickListener);
            // This listener is attached only in the enabled branch, so while the setting is
            // disabled a switch change is neither saved nor tracked.
            backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    usageTracker.sendBackgroundNotification(isChecked);
                    YBrowserPreferenceManager.getInstance().putBooleanAsync("YBrowser_OptimizeSettingExecNotification", isChecked);
                }
            });
        }else{
            labelText.setTextColor(getResources().getColor(R.color.secondary_text));
            button.setOnClickListener(null);
        }

        // The description and the enabled state are inverse: for example, enable=false shows the
        // description and makes both the row and the switch unclickable.
        description.setVisibility(enable ? View.GONE: View.VISIBLE);
        button.setClickable(enable);
        backgroundSwitch.setClickable(enable);
        backgroundSwitch.setEnabled(enable);
    }
}
