/*
 * Selects repeat_single, which PlayListCommand sends as the hyphenated Command repeat-single.
 */
package com.solvitor.cloudbox.deviceinfo.command;

public class RepeatSingleCommand extends PlayListCommand {
    public RepeatSingleCommand() {
        super(Command.repeat_single);
    }
}
