/*
 * Immutable event that pairs a Command with a visibility flag. It is created only through the
 * three factory methods, so each command comes with either a fixed flag or one the caller
 * supplies.
 */
package jp.co.weltalin.android.ybrowser.browser.event;

/**
 * スピードダイアルに関連したイベント
 */
public class SpeedDialEvent {

    /**
     * 通知内容を示すコマンド
     */
    public enum Command {
        /**
         * スピードダイアルの表示／非表示変更
         */
        SHOW,
        HIDE,
        /**
         * お気入りを編集画面で追加を受け付けた場合
         */
        ADD,
    }

    private final Command command;
    /**
     * The caller sets this only for SHOW. HIDE always carries false and ADD always carries true.
     */
    private final boolean visible;

    private SpeedDialEvent(Command command, boolean visible) {
        this.command = command;
        this.visible = visible;
    }

    public static SpeedDialEvent createShow(boolean visible) {
        return new SpeedDialEvent(Command.SHOW, visible);
    }

    public static SpeedDialEvent createHide() {
        return new SpeedDialEvent(Command.HIDE, false);
    }

    public static SpeedDialEvent createAdd() {
    	return new SpeedDialEvent(Command.ADD, true);
    }

    public Command getCommand() {
        return command;
    }

    public boolean isVisible() {
        return visible;
    }
}
