/*
 * A find-in-page bar: every edit of its text field starts a search through the FindController
 * given to open(), the next and previous buttons step through the matches, and a counter shows
 * "current/total". The controller reports results through onFindResult, which stores the index and
 * count and calls updateState to wrap the index and refresh the counter and buttons. The session
 * is held only from open() to close(); without it, typing and navigation do nothing. A text-change
 * listener must be set before the field can gain focus, be clicked or be edited with a session,
 * because those paths call it unchecked.
 */
package jp.co.weltalin.android.ybrowser.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import jp.co.weltalin.android.commonbrowser.FindController;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.ult.SearchInPageLog;
import jp.co.weltalin.android.ybrowser.util.KeyboardUtils;
import jp.co.weltalin.android.ybrowser.util.ErrorLogger;

public class FindInPageView extends ConstraintLayout {

    private FindController session;
    private final ImageView nextButton;
    private final ImageView previousButton;
    private final EditText editText;
    private final TextView stateText;
    /**
     * One-based position of the current match, and 0 when there are none; updateState keeps it
     * within 1..matchCount.
     */
    private int currentIndex = 0;
    private int matchCount = 0;
    /**
     * Set by setQuery so that the next finished result logs its match count once, and then
     * cleared.
     */
    private boolean awaitingResult = false;
    private SimpleCallback closeListener = null;
    private TwoWayCallback textChangeListener = null;
    /**
     * While true, the next text change is skipped and the flag resets, so exactly one edit is
     * ignored.
     */
    private boolean ignoreTextChange = false;
    private final SearchInPageLog logger;
    public boolean hidden = true;
    /**
     * One listener instance is passed to every findAll call, so each result is routed to
     * onFindResult.
     */
    private final FindController.FindResultListener findResultListener = this::onFindResult;

    public FindInPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindInPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logger = new SearchInPageLog(context);
        // The layout must be inflated into this view before the findViewById calls below, or they
        // would find nothing.
        inflate(context, R.layout.view_find_in_page, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.primary_n));
        // The bar starts hidden and only becomes visible in open().
        setVisibility(View.GONE);
        TextInputLayout inputLayout = findViewById(R.id.find_in_page_input);
        editText = inputLayout.getEditText();
        if (editText != null) {
            setupEditText(editText);
            // The hint is moved from the TextInputLayout to the EditText itself, so it appears as
            // the field's own hint rather than the layout's label.
            CharSequence hint = inputLayout.getHint();
            inputLayout.setHint(null);
            editText.setHint(hint);
        } else {
            new ErrorLogger().logError("mEditText is null!");
        }
        stateText = findViewById(R.id.find_in_page_state);
        nextButton = findViewById(R.id.find_in_page_next);
        nextButton.setOnClickListener(this::onNextClicked);
        previousButton = findViewById(R.id.find_in_page_previous);
        previousButton.setOnClickListener(this::onPreviousClicked);
        findViewById(R.id.find_in_page_close).setOnClickListener(this::onCloseClicked);
        // No session exists yet, so this only zeroes the counters, hides the counter and disables
        // both buttons.
        resetSearch();
    }

    private void onFindResult(int currentIndex, int matchCount, boolean done) {
        this.currentIndex = currentIndex;
        this.matchCount = matchCount;
        // Only a finished result (done) that follows setQuery is logged, and only once, because
        // the flag is then cleared.
        if (awaitingResult && done) {
            logger.logKeyWordCount(matchCount);
            awaitingResult = false;
        }
        updateState();
    }

    /**
     * Navigation is logged after the step, even when no session is set and navigate does nothing.
     */
    private void onNextClicked(View view) {
        navigate(true);
        logger.logNextClick();
    }

    private void onPreviousClicked(View view) {
        navigate(false);
        logger.logPrevClick();
    }

    private void onCloseClicked(View view) {
        close();
        logger.logSearchInPageCloseClick();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Searching already runs on every keystroke, so the search action only hides the keyboard;
        // returning true consumes it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    private void onEditFocusChanged(View v, boolean hasFocus) {
        // When the field gains focus it schedules the keyboard and tells the listener whether
        // there is text: empty rejects, non-empty accepts. Losing focus always accepts.
        if (hasFocus) {
            postShowKeyboard();
            if (((EditText) v).getText().toString().isEmpty()) {
                textChangeListener.onReject();
            } else {
                textChangeListener.onAccept();
            }
        } else {
            textChangeListener.onAccept();
        }
    }

    private void onEditTextClicked(View view) {
        if (((EditText) view).getText().toString().isEmpty()) {
            textChangeListener.onReject();
        } else {
            textChangeListener.onAccept();
        }
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(getContext(), editText);
    }

    private void postShowKeyboard() {
        // Showing the keyboard runs from the view's message queue 200 ms later instead of
        // immediately.
        postDelayed(this::showKeyboard, 200);
    }

    private void updateState() {
        // The index wraps at both ends: with 5 matches, 6 becomes 1 and 0 becomes 5.
        if (currentIndex > matchCount) {
            currentIndex = 1;
        } else if (currentIndex < 1) {
            currentIndex = matchCount;
        }
        if (matchCount == 0) {
            stateText.setVisibility(View.GONE);
            setButtonEnabled(false);
        } else {
            // With 2 of 5 matches this shows "2/5件".
            String text = "" + currentIndex + '/' + matchCount + "件";
            stateText.setText(text);
            stateText.setVisibility(View.VISIBLE);
            setButtonEnabled(true);
        }
    }

    private void setButtonEnabled(boolean value) {
        nextButton.setEnabled(value);
        previousButton.setEnabled(value);
    }

    private void setupEditText(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This skips the one change that was flagged and re-arms normal handling.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                if (session == null) {
                    return;
                }
                String query = s.toString();
                // Clearing the text removes the highlights and reports reject; any other text
                // starts a new search and reports accept.
                if (query.isEmpty()) {
                    resetSearch();
                    textChangeListener.onReject();

                } else {
                    search(query);
                    textChangeListener.onAccept();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnEditorActionListener(this::onEditorAction);
        editText.setOnFocusChangeListener(this::onEditFocusChanged);
        editText.setOnClickListener(this::onEditTextClicked);
    }

    private void search(String query) {
        if (session != null) {
            session.findAll(query, findResultListener);
        }
    }

    /**
     * Clears the session's highlights when a session exists, then zeroes the index and count so
     * the counter hides and the buttons disable.
     */
    private void resetSearch() {
        if (session != null) {
            session.clearMatches();
        }
        currentIndex = 0;
        matchCount = 0;
        updateState();
    }

    /**
     * The session moves its own highlight, and the local index moves by one ahead of any callback.
     * At 3/3, forward gives 4, which updateState wraps to 1. Any later onFindResult replaces the
     * value with the controller's index.
     */
    private void navigate(boolean forward) {
        if (session != null) {
            session.findNext(forward);
            currentIndex += forward ? 1 : -1;
            updateState();
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getContext(), editText);
    }

    /**
     * This reads the view's visibility, not the public hidden flag.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * setText fires onTextChanged, which searches if a session is open. awaitingResult is set just
     * after, so the next finished result is the one logged. The cursor is placed after the last
     * character, and query must be non-null.
     */
    public void setQuery(String query, int position) {
        editText.setText(query);
        awaitingResult = true;
        editText.setSelection(query.length());
        logger.logKeyWordPosition(position, query.length());
        hideKeyboard();
    }

    /**
     * Stores the session before focusing the field, so the focus callback and any typing can
     * search. All existing text is selected so typing replaces it. Text kept from an earlier
     * session is searched again at once.
     */
    public void open(FindController session) {
        this.session = session;
        setVisibility(View.VISIBLE);
        logger.sendSearchInPageView();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Editable editText = this.editText.getText();
        int length = editText.length();
        Selection.setSelection(editText, 0, length);
        editText.setSpan(this, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        String query = editText.toString();
        if (!TextUtils.isEmpty(query)) {
            search(query);
        }
    }

    /**
     * Consuming every touch that reaches the bar stops it from falling through to the views
     * underneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setOnFindInPageCloseListener(SimpleCallback callback) {
        closeListener = callback;
    }

    public void setOnFindInPageTextChangeListener(TwoWayCallback onTextChange) {
        this.textChangeListener = onTextChange;
    }

    /**
     * Hides the keyboard and the bar, asks the session to dismiss its find UI, and drops it so
     * later edits no longer search; then notifies the close listener. The typed text stays in the
     * field for the next open().
     */
    public void close() {
        hideKeyboard();
        setVisibility(View.GONE);
        if (session != null) {
            session.dismissFindDialog();
            session = null;
        }
        if (closeListener != null) {
            closeListener.onDone();
        }
        hidden = true;
    }
}
