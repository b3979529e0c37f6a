/*
 * Event whose only factory, createLaunch, builds an instance holding Command.LAUNCH. The private
 * constructor stops callers from choosing any other command.
 */
package jp.co.weltalin.android.ybrowser.browser.event;

/**
 * QR関連のEventBus通知
 */
public class QrEvent {

    /**
     * 通知内容を示すコマンド
     */
    public enum Command {
        /**
         * QRコードのリーダ起動
         */
        LAUNCH,
    }

    private final Command command;

    private QrEvent(Command comamnd) {
        this.command = comamnd;
    }

    public static QrEvent createLaunch() {
        return new QrEvent(Command.LAUNCH);
    }
}
