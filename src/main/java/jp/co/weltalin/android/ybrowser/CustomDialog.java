/*
 * Builds a dialog in code: the constructor stacks a title, a message, a frame for a caller's view,
 * a list and a row of two buttons, all hidden at first. Each setter fills one part and makes it
 * visible, so the dialog shows only what the caller set, in that fixed order from top to bottom.
 * The setters can be called in any order before show().
 */
package jp.co.weltalin.android.ybrowser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The app's plain dialog of the older screens: a title, a message or a list of items or a view of
 * the caller's, and up to two buttons. A button without a listener just closes the dialog; a
 * button with one leaves closing to the listener. Choosing an item tells its listener, then closes.
 */
public class CustomDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentView;
    private final ListView itemsView;
    private final Button positiveButton;
    private final Button negativeButton;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, e.g. a density of 2.0 gives 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        // Starting as GONE keeps an unset part from taking any space.
        titleView = addGone(root, new TextView(context));
        titleView.setTextSize(18);
        messageView = addGone(root, new TextView(context));
        contentView = addGone(root, new FrameLayout(context));
        itemsView = addGone(root, new ListView(context));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The negative button is added first, so it sits left of the positive one.
        negativeButton = addGone(buttons, new Button(context));
        positiveButton = addGone(buttons, new Button(context));
        setContentView(root);
    }

    private static <T extends View> T addGone(ViewGroup parent, T view) {
        view.setVisibility(View.GONE);
        // In the horizontal button row each view gets zero width and weight 1, so a lone visible
        // button fills the row and two split it evenly; elsewhere a view takes the full width.
        if (parent instanceof LinearLayout && ((LinearLayout) parent).getOrientation() == LinearLayout.HORIZONTAL) {
            parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        } else {
            parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Only null hides the title; an empty string leaves an empty line showing.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Goes through setTitle(CharSequence), so the same null rule decides visibility.
        setTitle(getContext().getText(titleId));
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
        // The message shows even when the text is null or empty.
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessageText(getContext().getString(messageId));
    }

    public void setMessageResource(int messageId) {
        setMessage(messageId);
    }

    public void setView(View view) {
        // Drops any view set earlier, so only the latest one is shown.
        contentView.removeAllViews();
        contentView.addView(view);
        contentView.setVisibility(View.VISIBLE);
    }

    public void setCustomView(View view) {
        setView(view);
    }

    public void setItems(String[] items, final DialogInterface.OnClickListener listener) {
        itemsView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        // The listener gets this dialog and the tapped position, e.g. 2 for the third item; the
        // dialog closes afterward whether or not a listener was given.
        itemsView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClick(this, position);
            }
            dismiss();
        });
        itemsView.setVisibility(View.VISIBLE);
    }

    public void setItemsResource(int arrayId, DialogInterface.OnClickListener listener) {
        // An unknown array id fails inside getStringArray before any item is set.
        setItems(getContext().getResources().getStringArray(arrayId), listener);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setPositiveButton(getContext().getText(textId), listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setNegativeButton(getContext().getText(textId), listener);
    }

    private void bindButton(Button button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        // The default listener only closes the dialog; a caller's listener replaces it, so the
        // dialog stays open until that listener dismisses it.
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Only the positive button is exposed, so callers can change it after it is bound.
     */
    public Button getPositiveButton() {
        return positiveButton;
    }
}
