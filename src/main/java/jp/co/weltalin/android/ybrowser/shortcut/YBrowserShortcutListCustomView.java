/*
 * Builds a vertical list of shortcut theme rows from a list of ShortcutItem models, with one
 * header followed by one inflated row per item. Each row has a theme checkbox and three icon areas
 * (launcher, search, bookmark), and all four click handlers change the selection flags in the
 * shared items list and then call refresh, which clears every child and rebuilds the rows from the
 * models. A theme click leaves at most one item with any selection, and an icon click leaves at
 * most one item with that icon selected. The first two rows can also show incentive overlays whose
 * buttons start a login or call the filter-button listener.
 */
package jp.co.weltalin.android.ybrowser.shortcut;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserApplication;
import jp.co.weltalin.android.ybrowser.AppBadge;
import jp.co.weltalin.android.ybrowser.yconnect.YConnectManager;

/**
 * ショートカット選択画面のカスタムビュークラス
 */
public class YBrowserShortcutListCustomView extends LinearLayout {
    /**
     * Model list shared by every row's click handlers. setItems stores the caller's reference and
     * getDataList returns it, so selections made here show up directly in the caller's list.
     */
    private List<ShortcutItem> items = new ArrayList<ShortcutItem>();

    /**
     * Set in every constructor; populateItems relies on it being non-null.
     */
    private LayoutInflater inflater;
    /**
     * Stays null until setOnFilterButtonClickListener is called, so the default-setting button
     * checks it before calling it.
     */
    private OnFilterButtonClickListener filterButtonClickListener;

    public YBrowserShortcutListCustomView(Context context) {
        super(context);
        this.initInflater(context);
    }

    public YBrowserShortcutListCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initInflater(context);
    }

    public YBrowserShortcutListCustomView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initInflater(context);
    }

    private void initInflater(Context context) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not redraw anything; call populateItems (or wait for the next window focus) to build
     * the rows.
     */
    public void setItems(List<ShortcutItem> items) {
        this.items = items;
    }

    /**
     * When the window regains focus, the host is registered as the current activity and all rows
     * are rebuilt. The cast needs this view's context to be an Activity.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            YBrowserApplication.getInstance().setCurrentActivity((Activity)getContext());
            refresh();
        }
    }

    /**
     * Appends a header and rows without removing existing children, so calling it twice directly
     * duplicates the list; refresh clears the children first. With a null or empty list nothing is
     * added, not even the header.
     */
    public void populateItems() {
        if (this.items == null || this.items.size() == 0) {
            return;
        }

        // select shortcut theme header
        final View headerView = inflater.inflate(
                R.layout.ybrowser_select_shortcut_theme_header, null);
        this.addView(headerView);

        // select shortcut theme item
        for (int i = 0; i < this.items.size(); i++) {
            final int position = i;
            ShortcutItem item = this.items.get(i);

            final View view = inflater.inflate(
                    R.layout.ybrowser_select_shortcut_theme_item, null);
            final CheckBox themeCheckBox = (CheckBox) view
                    .findViewById(R.id.CheckBoxThemeSelect);
            final View launcherIconArea = view
                    .findViewById(R.id.SelectAreaLauncherIcon);
            final ImageView launcherIconImage = (ImageView) view
                    .findViewById(R.id.ImageLauncherIcon);
            final CheckBox launcherIconCheckBox = (CheckBox) view
                    .findViewById(R.id.CheckBoxLauncherIcon);
            final View searchIconArea = view
                    .findViewById(R.id.SelectAreaSearchIcon);
            final ImageView searchIconImage = (ImageView) view
                    .findViewById(R.id.ImageSearchIcon);
            final CheckBox searchIconCheckBox = (CheckBox) view
                    .findViewById(R.id.CheckBoxSearchIcon);
            final View bookmarkIconArea = view
                    .findViewById(R.id.SelectAreaBookMarkIcon);
            final ImageView bookmarkIconImage = (ImageView) view
                    .findViewById(R.id.ImageBookmarkIcon);
            final CheckBox bookmarkIconCheckBox = (CheckBox) view
                    .findViewById(R.id.CheckBoxBookMarkIcon);

            // Only rows 0 and 1 can carry an overlay: row 0 gets the login prompt and row 1 gets
            // the default-setting prompt. Because rows are rebuilt on every refresh, the show
            // tracking is recorded again on each rebuild.
            if (item.isIncentiveEnabled()) {
                if (position == 0) {
                    ((RelativeLayout)view.findViewById(R.id.LayoutLoginIncentiveFilter)).setVisibility(View.VISIBLE);
                    // 表示のトラッキング
                    AppBadge.record("http://tracking.example/incentive/login/filter/show");

                    // ログインボタン押下時の処理
                    Button loginSettingButton = (Button)view.findViewById(R.id.ButtonLoginSetting);
                    // The login call needs the context to be an Activity, as in
                    // onWindowFocusChanged.
                    loginSettingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // タップログをとる
                            AppBadge.record("http://tracking.example/incentive/login/filter/button");
                            // ログインさせる
                            YConnectManager.getInstance().login((Activity) getContext());
                        }
                    });
                } else if (position == 1) {
                    ((RelativeLayout)view.findViewById(R.id.LayoutIncentiveFilter)).setVisibility(View.VISIBLE);
                    // 表示のトラッキング
                    AppBadge.record("http://tracking.example/incentive/filter/show");

                    // デフォルトボタンのクリック時の処理
                    Button defaultSettingButton = (Button) view.findViewById(R.id.ButtonDefaultSetting);
                    // Forwards the tap to the registered filter listener; if none is set, the tap
                    // does nothing.
                    defaultSettingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // リスナーがセットされたらリスナーを呼び出す
                            if (filterButtonClickListener != null) {
                                filterButtonClickListener.onFilterButtonClick();
                            }
                        }
                    });
                }
            }

            themeCheckBox.setChecked(item.isThemeSelected());
            // The row index is stored as a tag so the shared loop in the handler can find which
            // item was tapped.
            themeCheckBox.setTag(i);
            // Toggles the tapped item's theme and copies the new value to all three icons, then
            // clears every flag on all other items. For example, with items A (all selected) and B
            // (none), tapping B's theme leaves B fully selected and A fully cleared.
            themeCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View thisView) {
                    // テーマの選択を切り替え、アイコンの選択状態をテーマに揃える
                    for (int j = 0; j < items.size(); j++) {
                        ShortcutItem itemTmp = items.get(j);
                        int pos = (Integer) thisView.getTag();
                        if (j == pos) {
                            itemTmp.setThemeSelected(!itemTmp
                                    .isThemeSelected());
                            itemTmp.setLauncherIconSelected(itemTmp
                                    .isThemeSelected());
                            itemTmp.setSearchIconSelected(itemTmp
                                    .isThemeSelected());
                            itemTmp.setBookmarkIconSelected(itemTmp
                                    .isThemeSelected());
                        } else {
                            itemTmp.setThemeSelected(false);
                            itemTmp.setLauncherIconSelected(false);
                            itemTmp.setSearchIconSelected(false);
                            itemTmp.setBookmarkIconSelected(false);
                        }
                    }
                    refresh();
                }
            });

            launcherIconArea.setTag(i);
            // Toggles only the tapped item's launcher icon and clears the launcher and theme flags
            // on the other items; their search and bookmark flags are kept.
            launcherIconArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View thisView) {
                    for (int j = 0; j < items.size(); j++) {
                        ShortcutItem itemTmp = items.get(j);
                        int pos = (Integer) thisView.getTag();
                        if (j == pos) {
                            itemTmp.setLauncherIconSelected(!itemTmp
                                    .isLauncherIconSelected());
                            // The theme is marked only when all three icons of this item are
                            // selected, so turning off any one icon also unchecks the theme.
                            if (itemTmp.isLauncherIconSelected()
                                    && itemTmp.isSearchIconSelected()
                                    && itemTmp.isBookmarkIconSelected()) {
                                itemTmp.setThemeSelected(true);
                            } else {
                                itemTmp.setThemeSelected(false);
                            }
                        } else {
                            itemTmp.setThemeSelected(false);
                            itemTmp.setLauncherIconSelected(false);
                        }
                    }
                    refresh();
                }
            });

            // Icons and checkboxes are set from the model on each build, which is how refresh
            // shows the new state.
            launcherIconImage.setImageResource(item.getLauncherIconResId());
            launcherIconCheckBox.setChecked(item.isLauncherIconSelected());

            searchIconArea.setTag(i);
            // Same rule as the launcher area but for the search icon: only one item can keep it
            // selected.
            searchIconArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View thisView) {
                    for (int j = 0; j < items.size(); j++) {
                        ShortcutItem itemTmp = items.get(j);
                        int pos = (Integer) thisView.getTag();
                        if (j == pos) {
                            itemTmp.setSearchIconSelected(!itemTmp
                                    .isSearchIconSelected());
                            if (itemTmp.isLauncherIconSelected()
                                    && itemTmp.isSearchIconSelected()
                                    && itemTmp.isBookmarkIconSelected()) {
                                itemTmp.setThemeSelected(true);
                            } else {
                                itemTmp.setThemeSelected(false);
                            }
                        } else {
                            itemTmp.setThemeSelected(false);
                            itemTmp.setSearchIconSelected(false);
                        }
                    }
                    refresh();
                }
            });

            searchIconImage.setImageResource(item.getSearchIconResId());
            searchIconCheckBox.setChecked(item.isSearchIconSelected());

            bookmarkIconArea.setTag(i);
            // Same rule for the bookmark icon; other items lose only their bookmark and theme
            // flags.
            bookmarkIconArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View thisView) {
                    for (int j = 0; j < items.size(); j++) {
                        ShortcutItem itemTmp = items.get(j);
                        int pos = (Integer) thisView.getTag();
                        if (j == pos) {
                            itemTmp.setBookmarkIconSelected(!itemTmp
                                    .isBookmarkIconSelected());
                            if (itemTmp.isLauncherIconSelected()
                                    && itemTmp.isSearchIconSelected()
                                    && itemTmp.isBookmarkIconSelected()) {
                                itemTmp.setThemeSelected(true);
                            } else {
                                itemTmp.setThemeSelected(false);
                            }
                        } else {
                            itemTmp.setThemeSelected(false);
                            itemTmp.setBookmarkIconSelected(false);
                        }
                    }
                    refresh();

                }
            });

            bookmarkIconImage.setImageResource(item.getBookmarkIconResId());
            bookmarkIconCheckBox.setChecked(item.isBookmarkIconSelected());

            // The row is added after all its listeners are set, below the header and the earlier
            // rows.
            this.addView(view);
        }
    }

    /**
     * Rebuilds every row from the current item flags. Each click handler calls this so the
     * checkboxes match the models.
     */
    private void refresh() {
        this.removeAllViewsInLayout();
        this.populateItems();
    }

    /**
     * @return 設定されたデータリストを返す
     */
    public List<ShortcutItem> getDataList() {
        // Returns the same list object passed to setItems, carrying any selection changes made by
        // taps.
        return this.items;
    }

    /**
     * Filter Buttonをクリックしたときに呼ばれるlistenerを提供する。
     * @param listener リスナー
     */
    public void setOnFilterButtonClickListener(OnFilterButtonClickListener listener) {
        // Passing null turns the default-setting button tap into a no-op.
        filterButtonClickListener = listener;
    }

    /**
     * Filter Buttonをクリックしたときに呼び出すリスナーのインタフェース
     */
    public interface OnFilterButtonClickListener {
        /**
         * Called with no arguments when the default-setting button on row 1 is tapped.
         */
        public void onFilterButtonClick();
    }
}
