/*
 * Lays out a list of tags as a flow of tappable text boxes, left to right and wrapping into rows,
 * with at most two rows shown. setTags only stores the list; layoutTags rebuilds all child views
 * from it using the width last reported by onSizeChanged. A global layout listener runs layoutTags
 * once on the first layout pass, and earlier calls do nothing. Taps are passed to the
 * OnTagSelectListener with the tag and its list index.
 */
package jp.co.weltalin.android.ybrowser.topsites.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserApplication;

public class YBrowserTagCloudLinkView extends RelativeLayout {
	private int width;
	@SuppressWarnings("unused")
	private int height;
	private List<String> tags = new ArrayList<String>();
	/**
	 * Set only by the first global layout callback; it guards layoutTags from running before any
	 * layout pass.
	 */
	private boolean laidOut = false;
	private LayoutInflater inflater;
	private OnTagSelectListener listener;

	public YBrowserTagCloudLinkView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public YBrowserTagCloudLinkView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(final Context context, final AttributeSet attrs, final int defStyle) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (!laidOut) {
					laidOut = true;
					layoutTags();
				}
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
	}

	public void setTags(final List<String> tags) {
		// Keeps the caller's list; layoutTags expects it to be non-null.
		this.tags = tags;
	}

	public void layoutTags() {
		if (!laidOut) {
			return;
		}
		removeAllViews();
		
		// Width taken in the current row, starting from the horizontal padding.
		float usedWidth = getPaddingLeft() + getPaddingRight();
		// lastId is the id of the first tag in the current row: same-row tags align their tops to
		// it, and a new row is placed below it. Ids start at 1, so each child gets a positive id.
		int lastId = 1;
		int id = 1;
		int row = 1;
		for (int i = 0; i < tags.size(); i++) {
			final String tag = tags.get(i);
			final int position = i;
			View v = inflater.inflate(R.layout.ybrowser_topsites_pickup_tag, null);
			v.setId(id);
			TextView tv = (TextView) v.findViewById(R.id.tag_txt);
			tv.setBackgroundResource(R.drawable.yb_pickup_item_selector);
			tv.setText(tag);
			tv.setPadding(10, 10, 10, 10);
			tv.setTextColor(YBrowserApplication.getAppContext().getResources().getColor(R.color.pickup_ranking_contents));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onTagSelect(tag, position);
					}
				}
			});
			float textWidth = tv.getPaint().measureText(tag);
			// Adds the 10 px left and right padding set on the text above.
			float boxWidth = textWidth + 20;
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			// A tag fits if the width exceeds the used width plus its box, a 10 px gap for every
			// tag after the first, and 4. Example: width 300 with 250 used and a 40 px box gives
			// 250+40+10+4=304, so the tag wraps.
			if (width > usedWidth + boxWidth + (id > 1 ? 10 : 0) + 4) {
				lp.addRule(RelativeLayout.ALIGN_TOP, lastId);
				lp.addRule(RelativeLayout.RIGHT_OF, id - 1);
				if(id > 1) {
					lp.leftMargin = 10;
					usedWidth += 10;
				}
			} else {
				// start a new row below the first tag of the previous row
				lp.addRule(RelativeLayout.BELOW, lastId);
				lp.topMargin = 10;
				// The new row starts empty apart from padding; the tag's box is added below.
				usedWidth = getPaddingLeft() + getPaddingRight();
				row ++;
				lastId = id;
			}
			// only two rows of tags are shown
			if(row == 3) {
				break;
			}
			usedWidth += boxWidth;
			addView(v, lp);
			id ++;
		}
	}
	
	public void setOnTagSelectListener(OnTagSelectListener l) {
		listener = l;
	}
	
	public interface OnTagSelectListener {
		public void onTagSelect(String tag, int position);
	}
}
