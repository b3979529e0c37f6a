/*
 * Immutable, serializable data for one daily-lot notification: ticker, title, message, target URI,
 * fire time and a pool of alternative title and message pairs. getTomorrowLot derives the next lot
 * by picking a random pair from the pool and timing it one day after now minus five minutes. The
 * derived lot keeps the same URI and the same pool, so lots can be chained day after day until the
 * pool is empty. Lots sort by fire time.
 */
package jp.co.weltalin.android.ybrowser.ad.zubatoku.everyday;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Random;

import jp.co.weltalin.android.ybrowser.util.DateFormats;

/**
 * 毎日くじ
 */
public class EverydayLot implements Serializable, Comparable<EverydayLot> {

    @Override
    public String toString() {
        // mDate must be non-null here because it is formatted.
        return String.format(
                "{ EverydayLot : [title:%s, message:%s, date:%s, isTomorrowLot:%s] }",
                mTitle, mMessage, new DateFormats().getDateTimeFormat().format(mDate), "" + mIsTomorrowLot);
    }

    private static final long serialVersionUID =  -6189008002234168783L;

    private final String mTicker;
    private final String mTitle;
    private final String mMessage;
    /**
     * The URI is kept as its string form because Uri is not Serializable; getUri parses it again
     * on each call.
     */
    private final String mUriString;
    private final Date mDate;
    /**
     * Stored as passed in and handed on unchanged to every lot derived from this one.
     */
    private final Collection<NotificationContent> mRandomNotificationContents;
    private final boolean mIsTomorrowLot;

    public EverydayLot(final String ticker, String title, String message, Uri uri, final Date date, final Collection<NotificationContent> randomNotificationContents) {
        this(ticker, title, message, uri, date, randomNotificationContents, false);
    }

    /**
     * uri must be non-null because toString() is called on it; the public constructor always
     * passes false for the tomorrow flag.
     */
    EverydayLot(final String ticker, String title, String message, Uri uri, final Date date, final Collection<NotificationContent> randomNotificationContents, final boolean isTomorrowLot){
        mTicker = ticker;
        mTitle = title;
        mMessage = message;
        mUriString = uri.toString();
        mDate = date;
        mRandomNotificationContents = randomNotificationContents;
        mIsTomorrowLot = isTomorrowLot;
    }

    String getTicker(){
        return mTicker;
    }

    String getTitle(){
        return mTitle;
    }

    String getMessage(){
        return mMessage;
    }

    boolean isTomorrowLot(){
        return mIsTomorrowLot;
    }

    public Uri getUri(){
        return Uri.parse(mUriString);
    }

    Date getDate(){
        return mDate;
    }

    long getTimeInMillis(){
        return mDate.getTime();
    }

    /**
     * @return 明日の毎日くじデータ
     */
    EverydayLot getTomorrowLot(){
        // Stays null when the pool is empty, which ends the daily chain.
        EverydayLot lot = null;
        NotificationContent randomContent = pickRandomContent();
        if(randomContent != null){
            String title = randomContent.getTitle();
            String message =  randomContent.getMessage();
            Date date;
            // The time is based on the current clock, not on mDate. For example, if called at
            // 09:00 the new lot fires at 08:55 the next day.
            Calendar lotTime = Calendar.getInstance();
            final Date now = new Date();
            lotTime.setTime(now);// 現在時間を設定
            lotTime.add(Calendar.DATE, 1); // 明日の同じタイミングの時刻を設定
            lotTime.add(Calendar.MINUTE, -5); // 5分前に

            date = lotTime.getTime();
            // A derived lot has no ticker, so its notification shows none.
            lot = new EverydayLot(null, title, message, Uri.parse(mUriString), date, mRandomNotificationContents, true);
        }
        return lot;
    }

    private NotificationContent pickRandomContent(){
        NotificationContent notificationContent = null;
        if(mRandomNotificationContents.size() != 0){
            // Copied into a list so an element can be picked by index. nextInt(size) returns 0 to
            // size-1, so with 3 contents the index is 0, 1 or 2.
            ArrayList<NotificationContent> contents = new ArrayList<NotificationContent>(mRandomNotificationContents);
            int rnd = new Random().nextInt(contents.size());
            notificationContent = contents.get(rnd);
        }
        return notificationContent;
    }

    boolean isPast(){
        final Date now = new Date();
        // Strictly after: at exactly the fire time the lot is not yet past.
        return now.after(mDate);
    }

    @Override
    public int compareTo(final EverydayLot another) {
        // Ascending by fire time; lots with equal dates compare as 0.
        return mDate.compareTo(another.mDate);
    }

    /**
     * 毎日くじの通知内容
     *
     */
    public static class NotificationContent implements Serializable{
        private static final long serialVersionUID = -7108323312463636400L;
        private final String mTitle;
        private final String mMessage;

        public NotificationContent(final String title, final String message){
            mTitle = title;
            mMessage = message;
        }
        public String getTitle()   { return mTitle; }
        public String getMessage() { return mMessage; }
    }
}
