package com.tencent.wns.data;

import java.util.HashMap;

/**
 * The short names the server lets the client send in place of long commands. The server hands
 * the table out in its configuration; until it does the mapper is off and commands go out whole.
 */
public final class ShortCommandMapper {
    private static final ShortCommandMapper INSTANCE = new ShortCommandMapper();

    private final HashMap<String, String> shortCommands = new HashMap<String, String>();

    private ShortCommandMapper() {
    }

    public static ShortCommandMapper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isEnabled() {
        return !shortCommands.isEmpty();
    }

    /** The short form of the command, or the command itself when it has none. */
    public synchronized String toShortCommand(String command) {
        String shortCommand = shortCommands.get(command);
        return shortCommand == null ? command : shortCommand;
    }
}
