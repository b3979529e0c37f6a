/*
 * Shows a screen listing browser tools as rows in a RecyclerView, each built from an icon, a label
 * and a click listener. Clicking a row sends a usage log through the ult logger. The row then
 * either opens another screen or posts a ConvenienceToolEvent on the default EventBus for whatever
 * subscribes to it. After that the activity finishes. The user-agent, text-encoding and
 * quick-control rows take their labels from BrowserSettings when the list is built in onCreate, so
 * they reflect the state at that moment. The click listeners use the logger field, which is
 * created in onResume.
 */
package jp.co.weltalin.android.ybrowser.convenience_tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserDownloadActivity;
import jp.co.weltalin.android.ybrowser.YBrowserSettingSearchWidgetActivity;
import jp.co.weltalin.android.ybrowser.browser.BrowserSettings;
import jp.co.weltalin.android.ybrowser.ult.YBrowserUltConst;
import jp.co.weltalin.android.ybrowser.ult.ConvenienceToolUlt;
import jp.co.weltalin.android.ybrowser.util.UserAgentType;
import jp.co.weltalin.android.ybrowser.util.TextEncodingResolver;

public class ConvenienceToolActivity extends AppCompatActivity {

    /**
     * Must be created before createToolList, which reads it for the user-agent, encoding and
     * quick-control rows.
     */
    private BrowserSettings browserSettings;

    /**
     * Recreated on every resume; listeners read the field at click time, so they always use the
     * latest instance.
     */
    private ConvenienceToolUlt ultLogger;

    public static Intent createIntent(Context context) {
        return new Intent(context, ConvenienceToolActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        browserSettings = new BrowserSettings(this);

        setContentView(R.layout.activity_convenience_tool);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_convenience_tool);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.convenience_tool_title);
        actionBar.setDisplayHomeAsUpEnabled(true);


        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_convenience_tools);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The row count is fixed once the adapter is set, because the list below never changes.
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new ConvenienceToolItemDecoration(this));
        recycler.setAdapter(new ConvenienceToolAdapter(this, createToolList()));
    }

    @Override
    public void onResume() {
        super.onResume();
        ultLogger = new ConvenienceToolUlt(this);
        // Logs one page view per resume, including a return from another screen.
        ultLogger.sendPageView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow closes this screen; the item still goes to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order of the asList arguments is the order the rows are shown; the returned list is
     * fixed-size.
     */
    private List<ConvenienceToolItem> createToolList() {
        ConvenienceToolItem notification = createNotificationTool();
        ConvenienceToolItem memo = createReadLaterTool();
        ConvenienceToolItem searchInPage = createSearchInPageTool();
        ConvenienceToolItem vassistRead = createReadAloudTool();
        ConvenienceToolItem userAgentMode = createUserAgentTool();
        ConvenienceToolItem downloadHistory = createDownloadHistoryTool();
        ConvenienceToolItem textEncoding = createTextEncodingTool();
        ConvenienceToolItem selveRex = createSelveRexTool();
        ConvenienceToolItem shortcut = createShortcutTool();
        ConvenienceToolItem guide = createGuideTool();

        return Arrays.asList(notification, memo, searchInPage, vassistRead, userAgentMode, downloadHistory,
                textEncoding, selveRex, shortcut, guide);
    }

    private ConvenienceToolItem createNotificationTool() {
        return createToolWithTextRes(
                R.drawable.yb_common_icn_ac_notification,
                R.string.convenience_tool_notification_select,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultLogger.sendNotificationClick();
                        startSearchWidgetSettings();
                        finish();
                    }
                });
    }

    /**
     * Passes the from-tools page parameter so the settings screen can tell where it was opened
     * from.
     */
    private void startSearchWidgetSettings() {
        startActivity(YBrowserSettingSearchWidgetActivity
                        .createIntent(this, YBrowserUltConst.PAGEPARAM_FROM_TOOLS.getValue()));
    }

    private ConvenienceToolItem createReadLaterTool() {
        return createToolWithTextRes(
                R.drawable.yb_common_icn_ac_readlater,
                R.string.convenience_tool_read_later,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultLogger.sendReadLaterClick();
                        // Posting the event leaves the capture itself to the subscriber; this
                        // screen only closes.
                        EventBus.getDefault().post(
                                ConvenienceToolEvent.LAUNCH_WEB_PAGE_CAPTURE);
                        finish();
                    }
                });
    }

    private ConvenienceToolItem createSearchInPageTool() {
        return createToolWithTextRes(
                R.drawable.yb_common_icn_ac_pagesearch,
                R.string.convenience_tool_search_in_page,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultLogger.sendSearchInPageClick();
                        EventBus.getDefault().post(ConvenienceToolEvent.FIND_IN_PAGE);
                        finish();
                    }
                });
    }

    private ConvenienceToolItem createReadAloudTool() {
        return createToolWithTextRes(
                R.drawable.yb_common_icn_ac_vassist, R.string.convenience_tool_vassist_read,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultLogger.sendReadAloudClick();
                        EventBus.getDefault().post(ConvenienceToolEvent.START_READ_ALOUD);
                        finish();
                    }
                });
    }

    /**
     * The current mode is read once when the row is built, and the icon and label show the mode
     * the click will switch to. Example: MOBILE shows submenu_desktop, and a click saves PC and
     * posts CHANGE_USER_AGENT_TO_PC. Any type other than MOBILE counts as not mobile and switches
     * to MOBILE.
     */
    private ConvenienceToolItem createUserAgentTool() {
        final boolean currentlyMobile = browserSettings.getUserAgentType() == UserAgentType.MOBILE;
        return createToolWithTextRes(
                currentlyMobile ? R.drawable.yb_common_icn_ac_uapc : R.drawable.yb_common_icn_ac_uasmp,
                currentlyMobile ? R.string.submenu_desktop : R.string.submenu_mobile,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultLogger.sendUserAgentClick();

                        // Settings are written before the event is posted, so a subscriber reading
                        // BrowserSettings already sees the new type.
                        browserSettings.setUserAgentType(currentlyMobile ? UserAgentType.PC : UserAgentType.MOBILE);
                        EventBus.getDefault().post(
                                currentlyMobile ? ConvenienceToolEvent.CHANGE_USER_AGENT_TO_PC
                                        : ConvenienceToolEvent.CHANGE_USER_AGENT_TO_MOBILE);
                        finish();
                    }
                });
    }

    private ConvenienceToolItem createDownloadHistoryTool() {
        return createToolWithTextRes(
                R.drawable.yb_common_icn_ac_download,
                R.string.convenience_tool_donwload_history,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultLogger.sendDownloadHistoryClick();
                        // Opens the download history screen directly, without an event.
                        startActivity(
                                YBrowserDownloadActivity.createIntent(ConvenienceToolActivity.this));
                        finish();
                    }
                });
    }

    /**
     * The label is the resource text followed by the current encoding name. A null or empty
     * encoding is shown as "自動". The icon comes from TextEncodingResolver rather than a fixed
     * drawable.
     */
    private ConvenienceToolItem createTextEncodingTool() {
        String currentTextEncoding = browserSettings.getTextEncoding();
        if (TextUtils.isEmpty(currentTextEncoding)) {
            currentTextEncoding = "自動";
        }
        int textEncodingIconResId =
                new TextEncodingResolver().getIconResId(this);
        return createToolWithText(
                textEncodingIconResId,
                getString(R.string.convenience_tool_switch_text_encoding) + currentTextEncoding,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultLogger.sendTextEncodingClick();
                        // Unlike the other rows, finish comes before the post; finish only
                        // requests closing, so the event is still posted in this call.
                        finish();
                        EventBus.getDefault().post(
                                ConvenienceToolEvent.SWITCH_TEXT_ENCODING);
                    }
                });
    }

    /**
     * The label only reflects the enabled state read from BrowserSettings. The click changes no
     * setting here and leaves the toggle to the event subscriber.
     */
    private ConvenienceToolItem createSelveRexTool() {
        boolean enabled = browserSettings.isSelveRexEnabled();
        return createToolWithTextRes(
                R.drawable.yb_common_icn_ac_qcset_white,
                enabled ? R.string.convenience_tool_quick_control_enable :
                        R.string.convenience_tool_quick_control_disable,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultLogger.sendSelveRexClick();
                        EventBus.getDefault().post(
                                ConvenienceToolEvent.SWITCH_QUICK_CONTROL);
                        finish();
                    }
                });
    }

    private ConvenienceToolItem createShortcutTool() {
        return createToolWithTextRes(
                R.drawable.yb_common_icn_ac_shortcut,
                R.string.convenience_tool_shortcut_select,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultLogger.sendShortcutClick();
                        EventBus.getDefault().post(
                                ConvenienceToolEvent.DRESS_UP_SHORTCUT);
                        finish();
                    }
                });
    }

    private ConvenienceToolItem createGuideTool() {
        return createToolWithTextRes(R.drawable.yb_common_icn_ac_guide, R.string.speed_dial_guide_text,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultLogger.sendGuideClick();
                        EventBus.getDefault().post(ConvenienceToolEvent.LOAD_USER_GUIDE);
                        finish();
                    }
                });
    }

    /**
     * Used when the label is built at run time instead of taken from a single string resource.
     */
    private ConvenienceToolItem createToolWithText(int iconResId, String text, View.OnClickListener toolClick) {
        return new ConvenienceToolItem(iconResId, text, toolClick);
    }

    /**
     * Resolves the string resource at build time, so the label is fixed for the life of this
     * activity.
     */
    private ConvenienceToolItem createToolWithTextRes(int iconResId, int textResId, View.OnClickListener toolClick) {
        return new ConvenienceToolItem(iconResId, getString(textResId), toolClick);
    }
}
