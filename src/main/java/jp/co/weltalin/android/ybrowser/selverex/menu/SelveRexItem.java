/*
 * Holds the data for one menu entry: its view, index, label resource, order and group, an optional
 * icon and callback, a selected flag, and a position, size and Path that setLayout sets together.
 * The nested Id enum gives each menu action a fixed integer.
 */
package jp.co.weltalin.android.ybrowser.selverex.menu;

import android.graphics.Path;
import android.view.View;

public class SelveRexItem {
	private View view;
	private int index;
	private int labelRes;
	private int order;
	private int group;
	private SelveRexMenu.ItemCallback icon;
	/**
	 * getCallback returns null until setCallback has been called.
	 */
	private SelveRexMenu.ItemCallback callback = null;
	private boolean selected;

	private float x;
	private float y;
	private int width;
	private int height;
	private Path path;

	public SelveRexItem(View view, int index, int labelRes, int order, int group) {
		this.view = view;
		this.index = index;
		this.labelRes = labelRes;
		this.order = order;
		this.group = group;
	}

	/**
	 * When the item has a view, the flag is copied onto the view's own selected state; an item
	 * without a view only keeps the flag.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (view != null) {
			view.setSelected(selected);
		}
	}

	public int getIndex() {
		return index;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * Sets all five layout values in one call; x, y, width and height are read back through the
	 * getters below.
	 */
	public void setLayout(float x, float y, int width, int height, Path p) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.path = p;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}

	public boolean hasIcon() {
		return icon != null;
	}

	public View getView() {
		return view;
	}

	public SelveRexMenu.ItemCallback getIcon() {
		return icon;
	}

	public int getLabelRes() {
		return labelRes;
	}

	public void setLabelRes(int labelRes) {
		this.labelRes = labelRes;
	}

	public int getGroup() {
		return group;
	}

	public void setCallback(SelveRexMenu.ItemCallback callback) {
		this.callback = callback;
	}

	public SelveRexMenu.ItemCallback getCallback() {
		return callback;
	}

	public static enum Id {

		BOOKMARK(1),
		SEARCH(2),
		FINISH_APP(3),
		ADD_BOOKMARK(4),
		WINDOW_LIST(5),
		BACK(6),
		FORWARD(7),
		SHARE(8),
		START_PAGE(9),
		WIFI_ON_OFF(10),
		YAHOO_TOP(11),
		SEARCH_PAGE(12),
		RELOAD(13),
		NEW_WINDOW_LIST(14),
		CLOSE_TAB(15),
		ADD_SPEED_DIAL(16),
		READ_LATER(17),
		CUSTOMIZE(18),
		SCROLL_TOP(19),
		SCROLL_BOTTOM(20),
		READ_ALOUD(21),
		TWITTER(22),
		FACEBOOK(23),
		LINE(24),
		;

		/**
		 * Each constant passes its value explicitly, from 1 to 24, so getId does not depend on the
		 * order in which the constants are declared.
		 */
		private int id = 0;

		private Id(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}
}
