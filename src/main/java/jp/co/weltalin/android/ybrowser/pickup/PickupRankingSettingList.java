/*
 * Keeps one enable/disable setting item per time-of-day period, built in the order MORNING,
 * DAYTIME, EVENING from time strings in resources, and lets callers look them up, iterate, test
 * whether all are off, or switch one and persist it. PickupRankPeriod names the three periods with
 * an id, a display value, show and click action strings and a bit value, and periodForHour maps a
 * clock hour to one of them.
 */
package jp.co.weltalin.android.ybrowser.pickup;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.util.TimeOfDay;

public class PickupRankingSettingList implements Iterable<PickupRankingSettingItem> {

    private final Context appContext;
    private final ArrayList<PickupRankingSettingItem> rankingSettings;

    public PickupRankingSettingList(Context context) {
        rankingSettings = new ArrayList<>();
        appContext = context.getApplicationContext();

        loadDefaultSettings();
    }

    static PickupRankPeriod periodForHour(int hourOfDay) {
        // Hours 0–5 and 18–23 map to EVENING, 6–11 to MORNING and 12–17 to DAYTIME; e.g. 14 gives
        // DAYTIME.
        if (hourOfDay < 6) {
            return PickupRankPeriod.EVENING;
        }
        if (hourOfDay < 12) {
            return PickupRankPeriod.MORNING;
        }
        if (hourOfDay < 18) {
            return PickupRankPeriod.DAYTIME;
        }
        return PickupRankPeriod.EVENING;
    }

    private void loadDefaultSettings() {
        // An IllegalArgumentException while building items is caught and printed, leaving only the
        // items added before it, possibly none.
        try {
            PickupRankingSettingItem morningSetting = new PickupRankingSettingItem(
                    appContext,
                    PickupRankPeriod.MORNING,
                    new TimeOfDay(appContext.getString(R.string.pickup_rank_setting_time_morning)));
            rankingSettings.add(morningSetting);

            PickupRankingSettingItem daytimeSetting = new PickupRankingSettingItem(
                    appContext,
                    PickupRankPeriod.DAYTIME,
                    new TimeOfDay(appContext.getString(R.string.pickup_rank_setting_time_daytime)));
            rankingSettings.add(daytimeSetting);

            PickupRankingSettingItem eveningSetting = new PickupRankingSettingItem(
                    appContext,
                    PickupRankPeriod.EVENING,
                    new TimeOfDay(appContext.getString(R.string.pickup_rank_setting_time_evening)));
            rankingSettings.add(eveningSetting);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public PickupRankingSettingItem findSetting(PickupRankPeriod rankPeriod) {
        for (PickupRankingSettingItem item : rankingSettings) {
            // Returns the first item whose id equals the period, or null when none matches, e.g.
            // after a failed default load.
            if (rankPeriod.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    public ArrayList<PickupRankingSettingItem> getRankingSettings() {
        // This is the internal list itself, so changes made through it change this object.
        return rankingSettings;
    }

    @Override
    public Iterator<PickupRankingSettingItem> iterator() {
        return rankingSettings.iterator();
    }

    public boolean isAllDisabled() {
        // With no items this returns true, since the loop finds nothing enabled.
        for (PickupRankingSettingItem item : rankingSettings) {
            if (item.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    public void setEnabled(PickupRankPeriod rankPeriod, boolean enabled) {
        PickupRankingSettingItem item = findSetting(rankPeriod);
        if (item == null) {
            return;
        }
        // The new state is persisted right after being set; a period with no item is ignored.
        item.setEnabled(enabled);
        item.persistSettings();
    }

    public enum PickupRankPeriod {
        /**
         * Ids 0, 1 and 2 are what fromId and the notification intent extra use; bit values 1, 2
         * and 4 are distinct powers of two, so a set of periods fits in one int, e.g. MORNING plus
         * EVENING is 5.
         */
        MORNING("morning", 0, "show_morning", "click_morning", 1),
        DAYTIME("daytime", 1, "show_noon", "click_noon", 2),
        EVENING("evening", 2, "show_night", "click_night", 4);

        private final String mValue;
        private final int mId;
        private final String mShowAction;
        private final String mClickAction;
        private final int mBitValue;

        PickupRankPeriod(String value, int id, String showAction, String clickAction, int bitValue) {
            mValue = value;
            mId = id;
            mShowAction = showAction;
            mClickAction = clickAction;
            mBitValue = bitValue;
        }

        public static PickupRankPeriod fromId(int id) {
            for (PickupRankPeriod period : PickupRankPeriod.values()) {
                if (period.getId() == id) {
                    return period;
                }
            }
            // An id outside 0–2 yields null.
            return null;
        }

        public int getBitValue() {
            return mBitValue;
        }

        public String getClickAction() { return mClickAction; }

        public int getId() {
            return mId;
        }

        public String getShowAction() {
            return mShowAction;
        }

        @Override
        public String toString() {
            // Returns the lowercase value such as "daytime", not the constant name.
            return mValue;
        }
    }
}
