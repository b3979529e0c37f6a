/*
 * Lets the user keep a list of short words and type them into text fields. The static path starts
 * at createContextMenu, which adds edit actions and an easy-input entry to an EditText's context
 * menu. From there, showWordList, showAddWordDialog and showWordDialog insert a chosen word or add
 * a new one, reading and writing the list through YBrowserPreferenceManager. The activity shows
 * the list in a YSortableListView backed by WordAdapter. Adding, editing, deleting, deleting all
 * and reordering by drag all change the adapter, and its notifyDataSetChanged calls updateView to
 * save when sortEnabled is set and to refresh the menu states. During a drag, a placeholder
 * WordItem with a null word stands in for the dragged row.
 */
package jp.co.weltalin.android.ybrowser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybrowser.common.AutoScrollListener;
import jp.co.weltalin.android.ybrowser.common.OnSortableListener;
import jp.co.weltalin.android.ybrowser.common.YSortableListView;

/**
 * 簡単入力の単語リストを編集する画面。
 */
public class YBrowserEasyInputActivity extends BaseActivity {
    /**
     * WordAdapter.removeWord also reads this field through its activity reference.
     */
    private WordAdapter adapter;

    /**
     * Does nothing when editText is null. The word list is read when the menu is built and handed
     * to showWordList when the easy-input item is chosen.
     */
    public static void createContextMenu(final Activity activity
            , ContextMenu menu, final EditText editText) {
        if (editText != null) {
        final List<String> words = YBrowserPreferenceManager.getInstance().getEasyInputStrings();

        // Select all, cut, copy and paste are added only on HONEYCOMB and later. Older versions
        // get just the easy-input item.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final CharSequence text = editText.getText();
            final int length = text.length();
            // The text and selection are captured when the menu is built. All the click handlers
            // below work on these values, not on the field's state at click time.
            final int start = editText.getSelectionStart();
            final int end = editText.getSelectionEnd();
            boolean hasSelection = (start != end);
            // Select all is offered unless the whole text is already selected. For example, with
            // length 5 and a selection of 0..5 it is hidden.
            if (start != 0 || end != length) {
                menu.add(R.string.contextmenu_select_all).setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                editText.setSelection(0, length);
                                return false;
                            }
                        });
            }

            if (hasSelection) {
                menu.add(R.string.contextmenu_cut).setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Copies start..end to the clipboard, then replaces the whole
                                // field with the captured text minus that range.
                                CharSequence subString =
                                    text.subSequence(start, end);
                                ClipboardManager clipboard = (ClipboardManager)
                                    activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(subString);
                                StringBuilder sb = new StringBuilder(text);
                                editText.setText(sb.replace(start, end, ""));
                                return false;
                            }
                        });

                menu.add(R.string.contextmenu_copy).setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                CharSequence subString =
                                    text.subSequence(start, end);
                                ClipboardManager clipboard = (ClipboardManager)
                                    activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(subString);
                                return false;
                            }
                        });
            }

            // The handler reads hasSelection through this final copy.
            final boolean selected = hasSelection;
            menu.add(R.string.contextmenu_paste).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Paste first deletes the selected range and then inserts the
                            // clipboard text at start. For example, "abcdef" with selection 2..4
                            // and clipboard "XY" becomes "abXYef". If the clipboard returns null,
                            // the field is left unchanged.
                            StringBuilder sb = new StringBuilder(text);
                            if (selected) {
                                // 選択範囲があれば削除
                                sb.replace(start, end, "");
                            }
                            ClipboardManager clipboard = (ClipboardManager)
                                activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            CharSequence subString = clipboard.getText();
                            if (subString != null) {
                                editText.setText(sb.insert(start, subString));
                            }
                            return false;
                        }
                    });
         }

         // The easy-input entry is added on every SDK level whenever editText is non-null.
         menu.add(R.string.easy_input).setOnMenuItemClickListener(
                 new MenuItem.OnMenuItemClickListener() {
                     @Override
                    public boolean onMenuItemClick(MenuItem item) {
                         showWordList(activity, editText, words);
                         return false;
                     }
                 });
         }
    }

    /********************************************************************************************
     * Override
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first because it sets the adapter field that updateView and the menus
        // use.
        initViews();

        // リストビューの初期データは保存不要のため、ここでソートモードをfalseにする。
        adapter.setSortMode(false);
    }

    /********************************************************************************************
     * Public Method
     */
    public void updateView(boolean isSort) {
        // 項目のない説明文表示する
        View view = findViewById(R.id.TextViewNoItem);
        // updateView runs after every adapter change through WordAdapter.notifyDataSetChanged. The
        // empty-list message is shown only when there are zero rows.
        if (adapter.getCount() == 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        // ソート時のみ保存する
        if (isSort) {
            saveWords(adapter);
        }

        // メニューの使用可・不可の切り替え
        int count = adapter.getCount();
        // The limit is 20 words: Add is disabled at a count of 20, and showAddWordDialog checks
        // the same limit. Delete-all is disabled when the list is empty.
        boolean isAddEnabled = count < 20;
        boolean isDeleteEnabled = count <= 0 ? false : true;
        setMenuEnabled(findViewById(R.id.LinearLayoutMenuAdd), (ImageView) findViewById(R.id.ImageViewMenuAdd),
                (TextView) findViewById(R.id.TextViewMenuAdd), isAddEnabled);
        setMenuEnabled(findViewById(R.id.LinearLayoutMenuDeleteAll), (ImageView) findViewById(R.id.ImageViewMenuDeleteAll),
                (TextView) findViewById(R.id.TextViewMenuDeleteAll), isDeleteEnabled);
    }

    /********************************************************************************************
     * Private Method
     */
    private void initViews() {
        setContentView(R.layout.ybrowser_easy_input);
        // This item's word is null, so getView hides its text and slider and it shows as a blank
        // row. Because WordItem.equals treats null words as equal, remove(placeHolderItem) finds
        // it.
        final WordItem placeHolderItem = new WordItem();
        // Kept as a final local so the anonymous listeners can use it, and also stored in the
        // field.
        final WordAdapter adapter = new WordAdapter(this, loadWords());
        this.adapter = adapter;

        // 「もどる」アイコンの対応
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // The back icon and the title area share one listener that closes the screen.
        findViewById(R.id.ImageViewTitleBack).setOnClickListener(listener);
        findViewById(R.id.yb_download_title_clickable_area).setOnClickListener(listener);

        // リスト表示
        final YSortableListView list = (YSortableListView) findViewById(R.id.ListViewWords);
        // Sorting starts disabled. Touching a row's slider enables it in getView, and onStopSort
        // disables it again, so drags start only from the slider.
        list.setSortEnabled(false);
        list.setAdapter(adapter);

        // アイテムのロングクリック時にコンテキストメニューを表示
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    int pos, long arg3) {
                // A long press opens the edit/delete menu for that row. Returning true consumes
                // the event.
                showWordMenu(pos);
                return true;
            }
        });

        // ソート用ListViewの設定
        list.setOnSortableListener(new OnSortableListener() {
            // dragged holds the item taken out of the list during a drag. dragPosition is the last
            // index the placeholder was moved to.
            private WordItem dragged = null;
            private int dragPosition = -1;

            /**
             * ドラッグ開始時のリスナー
             * @param position ドラッグ開始時の座標
             */
            @Override
            public void onStartSort(int position) {
                // Locks the current orientation before changing the list, and onStopSort unlocks
                // it.
                setDragOrientation(true);
                dragged = adapter.getItem(position);
                dragPosition = position;

                // Inserting the placeholder before removing the item keeps the row count
                // unchanged. For example, dragging b from [a,b,c] at 1 gives [a,P,b,c] and then
                // [a,P,c].
                adapter.insert(placeHolderItem, position);
                adapter.remove(dragged);
            }

            /**
             * ドラッグ終了時のリスナー
             * @param position ドラッグ終了時の座標
             */
            @Override
            public void onStopSort(int beginPosition, int position, MotionEvent event) {
                // A drop outside the valid row range falls back to the starting position.
                if (position < 0 || adapter.getCount() <= position) {
                    position = beginPosition;
                }

                /* ソート用の要素を使って削除する */
                adapter.remove(placeHolderItem);
                // Continuing the example, a drop at 2 turns [a,P,c] into [a,c] and then [a,c,b].
                // setSortMode then saves only if the position changed.
                adapter.insert(dragged, position);

                // ドラッグでソートした場合のみ保存する
                adapter.setSortMode(position != beginPosition);

                list.setSortEnabled(false);
                setDragOrientation(false);
            }

            /**
             * 移動時のリスナー
             * @param position 現在の座標
             */
            @Override
            public void onMoveSort(int beginPosition, int position, View v,
                    MotionEvent event) {
                // A negative position means the pointer is not over a row, so the placeholder
                // stays where it is.
                if (position < 0) {
                    return;
                }

                // The placeholder moves only when the index changes and the list is not
                // auto-scrolling.
                if (dragPosition != position && list.isAutoScrolling() == false) {
                    adapter.remove(placeHolderItem);
                    adapter.insert(placeHolderItem, position);
                }
                dragPosition = position;
            }

            // ドラッグ中は画面の向きを固定し、終了後は固定を解除する
            private void setDragOrientation(boolean enabled) {
                if (enabled) {
                    int orientation = getResources().getConfiguration().orientation;
                    // Landscape maps to a fixed landscape orientation, and any other configuration
                    // maps to portrait.
                    orientation = (orientation == Configuration.ORIENTATION_LANDSCAPE)
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    setRequestedOrientation(orientation);
                } else {
                    // Releases the lock so the orientation follows the user setting again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        });
        list.setOnAutoScrollListener(new AutoScrollListener() {
            @Override
            public void onAutoScrollStart() {
                // onMoveSort inserts the placeholder again on the next move once auto-scroll is
                // over.
                adapter.remove(placeHolderItem);
            }

            @Override
            public void onAutoScrollEnd() {
            }
        });

        // Menu
        findViewById(R.id.LinearLayoutMenuAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWord();
            }
        });

        findViewById(R.id.LinearLayoutMenuDeleteAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteAll();
            }
        });
    }

    /**
     * Any of the three views may be null and is then skipped. When disabled, the icon gets alpha
     * 66 of 255 and the text gets the disabled color.
     */
    private void setMenuEnabled(View view, ImageView imageView, TextView textView, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }

        if (imageView != null) {
            imageView.setAlpha(enabled ? 255 : 66);
        }

        if (textView != null) {
            int fontEnabled = getResources().getColor(R.color.white);
            int fontDisabled = getResources().getColor(R.color.disabled);
            textView.setTextColor(enabled ? fontEnabled : fontDisabled);
        }
    }

    /**
     * 単語リストを保存する。
     *
     * @param adapter 単語アダプタ
     */
    private static void saveWords(WordAdapter adapter) {
        // Collects the words in the adapter's current order, so a drag result is saved as shown on
        // screen.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add(adapter.getItem(i).word);
        }

        YBrowserPreferenceManager pref = YBrowserPreferenceManager.getInstance();
        pref.setEasyInputStrings(list);
    }

    /**
     * @return 保存されている単語リスト
     */
    private static List<WordItem> loadWords() {
        List<WordItem> list = new ArrayList<WordItem>();
        YBrowserPreferenceManager pref = YBrowserPreferenceManager.getInstance();

        // A null saved list produces an empty adapter list.
        List<String> saved = pref.getEasyInputStrings();
        if (saved != null) {
            for (String word : saved) {
                list.add(new WordItem(word));
            }
        }

        return list;
    }

    /**
     * リストに単語を追加する。
     */
    private void addWord() {
        // A position of -1 means the dialog adds a new word instead of editing one.
        addOrEditWord(-1);
    }

    private void addOrEditWord(final int pos) {
        // A non-negative pos prefills the dialog with that row's word and edits the row in place.
        // The adapter ignores empty input in both cases.
        showWordDialog(
                this, pos, (pos >= 0 ? adapter.getItem(pos).word : null),
                new OnWordInputListener() {
                    @Override
                    public void onWordInput(int pos, String shortWord) {
                        if (pos >= 0) {
                            adapter.editWord(pos, shortWord);
                        } else {
                            adapter.addWord(shortWord);
                        }
                    }
                });
    }

    /**
     * リスト上でLongClickされた時にコンテキストメニューをポップアップする。
     *
     * @param pos クリックされた項目の位置
     */
    private void showWordMenu(final int pos) {
        //メソッド呼び出し時点の位置
        //ダイアログ出ている間にクリックされている項目が
        //移動しても気にしない状態とする。
        final String shortWord = adapter.getItem(pos).word;
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitleText(shortWord);
        dialog.setItemsResource(R.array.dialog_menu_easy_input_longclick,
                new LongClickMenuOnClickListener(pos));
        dialog.show();
    }

    /**
     * ロングクリック時に出現するメニューに付随するリスナ。
     *
     * <p>
     * リストアイテムの編集・削除の機能を提供する。
     */
    private class LongClickMenuOnClickListener
        implements DialogInterface.OnClickListener {
        private int position;

        public LongClickMenuOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Indices 0 and 1 follow the order of the dialog_menu_easy_input_longclick array:
            // edit, then delete. Any other index does nothing.
            switch (which) {
            case 0:
                addOrEditWord(position);
                break;
            case 1:
                adapter.removeWord(position);
                break;
            }
        }
    }

    /**
     * リスト上にあるすべての項目を消去していいかどうか確認する。
     */
    private void confirmDeleteAll() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.easy_input_delete_all_title);
        dialog.setMessageResource(R.string.easy_input_delete_all);
        dialog.setPositiveButton(getString(R.string.button_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The overridden clear sets sort mode, so the emptied list is saved
                        // through updateView.
                        adapter.clear();
                    }
                });
        dialog.setNegativeButton(getString(R.string.button_cancel), null);

        dialog.show();
    }

    /**
     * 単語追加のダイアログを出す。登録数が上限に達している場合はメッセージを出す。
     *
     * @param activity リストを呼び出したアクティビティ
     * @param editText 書き込み対象テキストビュー
     * @param words 単語リスト
     */
    private static void showAddWordDialog(
            final Activity activity, final EditText editText, final List<String> words) {
        // The limit is checked against the count saved in preferences, not against the words
        // argument.
        final YBrowserPreferenceManager pref = YBrowserPreferenceManager.getInstance();
        List<String> wordList = pref.getEasyInputStrings();
        int count = wordList.size();
        if (count >= 20) {
            // 最大数
            showMessage(activity, activity.getString(R.string.error_easy_input_max),
                    new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            showWordList(activity, editText, words);
                        }
                    });
        } else {
            // 追加
            showWordDialog(activity, -1, null, new OnWordInputListener() {
                @Override
                public void onWordInput(int pos, String shortWord) {
                    // Empty input is not stored, but the word list reopens either way. The words
                    // list is changed in place, then stored and saved.
                    if (shortWord.length() > 0) {
                        words.add(shortWord);
                        pref.setEasyInputStrings(words);
                        pref.saveSettings();
                    }
                    showWordList(activity, editText, words);
                }
            });
        }
    }

    /**
     * 単語の追加・編集のダイアログを出す。
     */
    private static void showWordDialog(
            final Activity activity, final int pos, final String shortWord, final OnWordInputListener listener) {
        // A non-null word means edit mode. pos is passed back to the listener unchanged.
        boolean isEditMode = shortWord != null;

        // ダイアログ準備
        final Context context = activity.getApplicationContext();
        View dialogLayout = LayoutInflater.from(context)
                .inflate(R.layout.ybrowser_dialog_easy_input_add, null);
        final EditText editText = (EditText) dialogLayout.findViewById(R.id.EditTextWord);
        if (isEditMode) {
            editText.setText(shortWord);
        }

        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(isEditMode ? R.string.easy_input_title_edit : R.string.easy_input_title_add);
        dialog.setCustomView(dialogLayout);
        dialog.setPositiveButton(context.getString(R.string.button_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. In the add path, the listener
                // then opens the word list dialog.
                dialog.dismiss();

                listener.onWordInput(pos, editText.getText().toString());
            }
        });
        dialog.setNegativeButton(context.getString(R.string.button_cancel), null);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The soft keyboard is requested to stay visible once the field has focus.
                if (hasFocus)
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        dialog.show();

        // 入力が空の間はOKボタンを無効にする
        final Button button = dialog.getPositiveButton();
        // OK starts disabled unless the field was prefilled in edit mode.
        button.setEnabled(editText.getText().length() > 0);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // Re-checked on every edit, so OK is enabled only while the field holds at least
                // one character.
                button.setEnabled(editText.getText().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 単語を選択可能な状態でダイアログを出す。
     *
     * @param activity リストを呼び出したアクティビティ
     * @param editText 書き込み対象テキストビュー
     * @param words 単語リスト
     */
    private static void showWordList(
            final Activity activity, final EditText editText, List<String> words) {
        // A null list is treated as empty, leaving only the add row.
        if (words == null) {
            words = new ArrayList<String>();
        }

        int count = words.size();
        // ダイアログ準備
        final String[] list = new String[count + 1];
        for (int i = 0; i < words.size(); i++) {
            list[i] = words.get(i);
        }
        // The add row sits at index words.size(). For example, 3 words give a 4-item array with
        // add at index 3.
        list[words.size()] = activity.getString(R.string.easy_input_add);

        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(R.string.easy_input);
        final List<String> words2 = words;
        dialog.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.cancel();
                // Indices below the word count insert that word. The index equal to the count
                // opens the add dialog.
                if (position < words2.size()) {
                    insertWord(position);
                } else if (position == words2.size()) {
                    showAddWordDialog(activity, editText, words2);
                }
            }

            private void insertWord(int position) {
                // The selection is read when the word is chosen, not when the menu was opened.
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();

                String word = words2.get(position);
                String text = editText.getText().toString();
                // 選択範囲の削除
                String bText = text.substring(0, start);
                String aText = text.substring(end);

                editText.setText(bText + word + aText);

                int bLength = bText.length();
                int wordStart = bLength;
                int wordEnd = bLength + word.length();
                // The inserted word is selected only if it is non-empty and ends before the end of
                // the text. A word inserted at the very end is not selected.
                if (wordStart < wordEnd && wordEnd < editText.length()) {
                    editText.setSelection(wordStart, wordEnd);
                }
            }
        });
        dialog.show();
    }

    private static void showMessage(final Activity activity, String message,
            final OnConfirmListener listener) {
        final Context context = activity.getApplicationContext();
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitleText(context.getString(R.string.easy_input));
        dialog.setMessageText(message);
        dialog.setPositiveButton(context.getString(R.string.button_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is optional. When present, it runs after the dialog closes.
                if (listener != null) listener.onConfirm();
            }
        });

        dialog.show();
    }

    /********************************************************************************************
     * Inner Class
     */
    private static interface OnConfirmListener {
        public void onConfirm();
    }

    private static interface OnWordInputListener {
        public void onWordInput(int pos, String shortWord);
    }

    /**
     * A null word marks the drag placeholder. A word can be changed in place by editWord.
     */
    private static class WordItem {
        public String word;

        public WordItem() {
            word = null;
        }
        public WordItem(String shortWord) {
            this.word = shortWord;
        }

        public boolean hasWord() {
            return word != null;
        }

        /**
         * Two items are equal when their words are equal or both null. ArrayAdapter.remove relies
         * on this to find the item to delete.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof WordItem) {
                WordItem item = (WordItem) o;
                if ((word == null && item.word == null)
                        || (word != null && item.word != null && word.equals(item.word))) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * 単語アダプタ。
     */
    private static class WordAdapter extends ArrayAdapter<WordItem> {
        /**
         * Used to call updateView and to reach the activity's adapter field.
         */
        YBrowserEasyInputActivity activity;
        /**
         * Decides whether the next notifyDataSetChanged saves the list. It stays true after any
         * edit until setSortMode(false) is called.
         */
        private boolean sortEnabled = false;

        public WordAdapter(YBrowserEasyInputActivity activity, List<WordItem> words) {
            super(activity, R.layout.ybrowser_easy_input_list_at, R.id.TextViewWord, words);

            this.activity = activity;
        }

        /**
         * A null or empty word is rejected and returns false. On success, sort mode makes the next
         * refresh save the list.
         */
        public boolean addWord(String shortWord) {
            if (shortWord == null || shortWord.length() == 0) {
                return false;
            } else {
                add(new WordItem(shortWord));
                setSortMode(true);
                return true;
            }
        }

        public boolean editWord(int position, String shortWord) {
            if (shortWord == null || shortWord.length() == 0
                    || position < 0 || getCount() <= position) {
                return false;
            } else {
                // Changes the existing item instead of replacing it, then refreshes and saves
                // through setSortMode.
                getItem(position).word = shortWord;
                setSortMode(true);
                return true;
            }
        }

        public boolean removeWord(int position) {
            if (position < 0 || getCount() <= position) {
                return false;
            } else {
                // activity.adapter is this same adapter, because initViews stores it there.
                WordItem item = activity.adapter.getItem(position);
                remove(item);
                setSortMode(true);
                return true;
            }
        }

        @Override
        public void clear() {
            super.clear();

            setSortMode(true);
        }

        /**
         * Every call refreshes the views, and through updateView it saves the list when enabled is
         * true.
         */
        public void setSortMode(boolean enabled) {
            sortEnabled = enabled;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            TextView text = (TextView) v.findViewById(R.id.TextViewWord);
            ImageView slider = (ImageView) v.findViewById(R.id.ImageViewSlider);

            WordItem item = getItem(position);
            // The placeholder row hides its text and slider but keeps its height.
            int visibility = item.hasWord() ? View.VISIBLE : View.INVISIBLE;
            text.setVisibility(visibility);
            slider.setVisibility(visibility);
            if (item.hasWord()) {
                text.setText(item.word);
                // Touching the slider turns on sorting for the list. Returning false leaves the
                // touch event unconsumed.
                slider.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        ((YSortableListView) parent).setSortEnabled(true);
                        return false;
                    }
                });
            }

            v.setBackgroundResource(R.drawable.yb_common_tappable);

            return v;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Every data change passes the current sortEnabled to updateView. onCreate's
            // setSortMode(false) is what keeps the first display from saving.
            activity.updateView(sortEnabled);
        }
    }
}
