// Stand-in for Brigadier's CommandSyntaxException: only what RuneDelta and the dev host call.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
