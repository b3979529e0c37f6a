/*
 * Shows the bookmarks inside one folder as a paged grid over a tappable backdrop. It opens with
 * its own zoom-and-fade animation, and nearly every exit path finishes it: a backdrop tap, back,
 * leaving the app, onStop, or after handling a request. The folder id comes from the launching
 * intent, an adapter feeds the pager, and the indicator follows onPageSelected. Requests to open a
 * URL or the full bookmark screen arrive as a local broadcast carrying an IntentHandleType. The
 * receiver for that broadcast is registered only between onStart and onStop.
 */
package jp.co.weltalin.android.ybrowser.bfolder;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.co.weltalin.android.common.Logger;
import jp.co.weltalin.android.ybrowser.AdInitializer;
import jp.co.weltalin.android.ybrowser.AppBadge;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserApplication;
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkData;
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkManager;
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity;
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity;

/**
 * ブックマークフォルダ表示Activity
 */
public class YBrowserBookmarkFolderActivity extends FragmentActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * The two requests the local broadcast can make: open a URL in this app, or open the bookmark
     * screen at this folder.
     */
    public enum IntentHandleType {
        JUMP_TO_URL, JUMP_TO_BOOKMARK_SCREEN
    }

    private RelativeLayout contentArea;
    /**
     * 0 means no folder was given; onCreate rejects it with a toast.
     */
    private long folderId = 0;
    private YBrowserBookmarkFolderIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ybrowser_bfolder);

        // 独自のアニメーションを表示するので画面遷移アニメーションを消す
        overridePendingTransition(0, 0);

        // intentに格納されたフォルダのIDを取得
        Intent intent = getIntent();
        // The 0 check runs only when there is an intent; otherwise setup continues with folderId
        // 0.
        if (intent != null) {
            folderId = intent.getLongExtra("intent_key_folder_id", 0);
            if (folderId == 0) {
                // フォルダが正常に取得できない
                Toast.makeText(YBrowserApplication.o(),
                        R.string.bfolder_has_no_folder_info, Toast.LENGTH_SHORT).show();
                finish();
                // Returning stops any view setup from running after finish().
                return;
            }
        }
        AdInitializer.initialize(this, "YOUR_SPACE_ID");

        RelativeLayout baseArea = (RelativeLayout) findViewById(R.id.base_area);
        contentArea = (RelativeLayout) findViewById(R.id.contents_area);

        TextView titleText = (TextView) findViewById(R.id.folder_title_text);
        ImageView settingIcon = (ImageView) findViewById(R.id.folder_setting_icon);
        ViewPager bookmarkPager = (ViewPager) findViewById(R.id.folder_bookmark_grid_pager);
        indicator = (YBrowserBookmarkFolderIndicator) findViewById(
                R.id.folder_bookmark_grid_pager_indicator);

        // Tapping the base area behind the folder closes it.
        baseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFolder();
            }
        });
        YBrowserBookmarkData bookmarkFolder = YBrowserBookmarkManager
                .getInstance(getApplicationContext()).getBookmark(folderId);
        List<YBrowserBookmarkData> bookmarkList = YBrowserBookmarkManager
                .getInstance(getApplicationContext()).getChildBookmarks(folderId);
        // A missing or empty folder shows a toast and closes. The settings icon below is still
        // wired, because that code sits outside this branch.
        if (bookmarkFolder == null) {
            // フォルダが正常に取得できない
            Toast.makeText(YBrowserApplication.o(),
                    R.string.bfolder_has_no_folder_info, Toast.LENGTH_SHORT).show();
            closeFolder();
        } else if (bookmarkList == null || bookmarkList.size() == 0) {
            // フォルダの中が空
            Toast.makeText(YBrowserApplication.o(),
                    R.string.bfolder_has_no_bookmark, Toast.LENGTH_SHORT).show();
            closeFolder();
        }else {
            // フォルダ名表示
            titleText.setText(bookmarkFolder.c);

            // フォルダに登録されたブックマークをPagerを使って表示
            YBrowserBookmarkFolderAdapter adapter = new YBrowserBookmarkFolderAdapter(
                    this, getSupportFragmentManager(), bookmarkList);
            // The pager and its listener are set only when the folder has children.
            bookmarkPager.setAdapter(adapter);
            bookmarkPager.setOnPageChangeListener(this);
            // The indicator gets one radio button per page, with the first one checked.
            indicator.setCount(adapter.getCount());
        }

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full bookmark screen at this folder, then sends a tracking beacon.
                // onStop closes this screen once the new one hides it.
                openFolderScreen(folderId);
                AppBadge.sendBeacon(
                        "http://tracking.example/smartphone/app/android/ybrowser/bfolder/click/setting/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so requests are handled only while the folder is
        // visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                intentReceiver,
                new IntentFilter("receiver_name_bfolder_handle_intent"));

        AppBadge.onActivityStart(getApplicationContext());

        // Runs on every start, not only the first, so the open animation plays each time the
        // screen appears.
        showEnterAnimation();
    }

    @Override
    protected void onStop() {
        // Unregistering comes before closing. Stopping always finishes this activity, so the
        // folder is never left in the back stack.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(intentReceiver);
        closeFolder();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The base class finishes; closeFolder also hides the content first.
        super.onBackPressed();
        closeFolder();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        closeFolder();
    }

    /**
     * Reached from many paths, sometimes more than once for a single close. contentArea is null
     * only if onCreate returned before finding the views.
     */
    private void closeFolder() {
        if (contentArea != null) {
            contentArea.setVisibility(View.GONE);
        }
        finish();
    }

    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The switch has no default, so any other value skips the actions and only closes.
            IntentHandleType type = (IntentHandleType) intent
                    .getSerializableExtra("intent_key_intent_handle_type");
            switch (type) {
                case JUMP_TO_URL:
                    String url = intent
                            .getStringExtra("intent_key_url");
                    // Either action is followed by a tracking beacon and then closeFolder at the
                    // end.
                    openUrl(url);
                    AppBadge.sendBeacon(
                            "http://tracking.example/smartphone/app/android/ybrowser/bfolder/click/bookmark/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--");
                    break;
                case JUMP_TO_BOOKMARK_SCREEN:
                    openFolderScreen(folderId);
                    AppBadge.sendBeacon(
                            "http://tracking.example/smartphone/app/android/ybrowser/bfolder/click/moreread/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--");
                    break;
            }
            closeFolder();
        }
    };

    /**
     * フォルダが開くアニメーションを表示
     */
    private void showEnterAnimation() {
        if (contentArea != null) {
            contentArea.setVisibility(View.VISIBLE);
            // Over 200 ms the content fades from transparent to opaque and grows from 20% to full
            // size around its own centre. setFillAfter keeps the final state once the animation
            // ends.
            AlphaAnimation fadeEffect = new AlphaAnimation(0f, 1f);
            ScaleAnimation scaleEffect = new ScaleAnimation(
                    0.2f, 1f, 0.2f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            // true makes both animations share one interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            animationSet.addAnimation(fadeEffect);
            animationSet.addAnimation(scaleEffect);
            contentArea.startAnimation(animationSet);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the checked radio in step with the visible page.
        indicator.setCurrentPosition(position);
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage limits the target to this app's own activities. If none matches, the error is
        // only logged and nothing opens.
        intent.setPackage(getPackageName());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger.log("activity notfound : " + ex.getMessage());
        }
    }

    private void openFolderScreen(long folderId) {
        Intent intent = new Intent(YBrowserApplication.o(), YBrowserBrowserMainActivity.class);
        // setClass replaces the class given to the constructor, so the intent targets
        // YBrowserBrowserActivity.
        intent.setClass(YBrowserApplication.o(), YBrowserBrowserActivity.class);
        intent.setAction("jp.co.weltalin.android.ybrowser.YBrowserNotificationSearchUtil.bfolder");
        // CLEAR_TOP clears activities above an existing instance of the target in the task before
        // the intent is delivered.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_bookmark_folder_id", folderId);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger.log("activity notfound : " + ex.getMessage());
        }
    }
}
