/*
 * Page indicator for the folder pager: a centred, horizontal RadioGroup with one radio button per
 * page that does not take focus or clicks. setCount rebuilds the buttons, and setCurrentPosition
 * checks the button for the current page after forcing the position into range. Because the group
 * allows one checked child, checking one button unchecks the rest.
 */
package jp.co.weltalin.android.ybrowser.bfolder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jp.co.weltalin.android.ybrowser.R;

/**
 * BookmarkFolderActivityに表示するインジケータ部
 * Pagerに合わせてラジオボタンを表示する
 */
public class YBrowserBookmarkFolderIndicator extends RadioGroup {
    /**
     * Number of radio buttons; setCurrentPosition uses it as the upper bound.
     */
    private int count;

    public YBrowserBookmarkFolderIndicator(Context context) {
        this(context, null);
    }

    public YBrowserBookmarkFolderIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Pagerの総ページ数を設定
     * 同時にRadioButtonをページ数分･設定
     *
     * @param count 総ページ数
     */
    public void setCount(int count) {
        this.count = count;
        // Old buttons are removed first, so calling this again rebuilds instead of appending.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            RadioButton radio = new RadioButton(getContext());
            radio.setFocusable(false);
            radio.setClickable(false);
            // Below API 17 the button drawable is taken from resources and each button is sized to
            // that drawable's own width and height.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Drawable radioDrawable = getResources().getDrawable(R.drawable.ybrowser_indicator_selector);
                radio.setButtonDrawable(radioDrawable);
                LinearLayout.LayoutParams param = generateDefaultLayoutParams();
                param.width = radioDrawable.getIntrinsicWidth();
                param.height = radioDrawable.getIntrinsicHeight();
                radio.setLayoutParams(param);
            }else {
                radio.setButtonDrawable(R.drawable.ybrowser_indicator_selector);
            }
            addView(radio);
        }
        // -1 is clamped to 0, so after a rebuild the first button is checked whenever count is
        // above 0.
        setCurrentPosition(-1);
    }


    /**
     * Pagerの現在表示ページ位置をインジケータに通知し、対応するRadioButtonをチェックする
     *
     * @param position
     *            0からcount-1の値
     */
    public void setCurrentPosition(int position) {
        // Example with count 3: position 5 becomes 2, and -1 becomes 0. With count 0 the position
        // becomes -1 and nothing is checked.
        if(position >= count) position = count - 1;
        if(position < 0) position = count > 0 ? 0 : -1;
        if(position >= 0 && position < count) ((RadioButton)getChildAt(position)).setChecked(true);
    }

}
