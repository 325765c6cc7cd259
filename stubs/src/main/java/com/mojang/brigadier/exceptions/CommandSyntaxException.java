// Stand-in for Brigadier's CommandSyntaxException: only what RuneDelta and the dev host call.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, -1);
    }

    public CommandSyntaxException(String message, int cursor) {
        super(message);
        this.message = message;
        this.cursor = cursor;
    }

    public String getRawMessage() {
        return message;
    }

    public int getCursor() {
        return cursor;
    }
}
