/*
 * Wraps one Command, whose enum has only LAUNCH. The command is fixed at construction and read
 * back through getCommand.
 */
package jp.co.weltalin.android.ybrowser.browser.event;

/**
 * サブメニュー関連のイベント
 */
public class SubMenuEvent {


    /**
     * サブメニューのコマンド
     */
    public enum Command {
        LAUNCH,
    }

    private final Command command;

    public SubMenuEvent(Command command) {
        this.command = command;
    }

    public Command getCommand() {
        return command;
    }
}
