/*
 * Carries a single image-optimization Command, given to the constructor unchecked and returned
 * unchanged by getCommand.
 */
package jp.co.weltalin.android.ybrowser.browser.event;

/**
 * 画像最適化チェックボックスに関連するイベント
 */
public class OptimizeEvent {

    public enum Command {
        /**
         * ブラウザ起動時の画像最適化チェック時
         */
        OPTIMIZE_ON_LAUNCH,

        /**
         * 画像最適化のON,OFF設定ダイアログ起動
         */
        OPEN_SETTINGS,
    }

    private Command command;

    public OptimizeEvent(Command command) {
        this.command = command;
    }

    public Command getCommand() {
        return command;
    }
}
