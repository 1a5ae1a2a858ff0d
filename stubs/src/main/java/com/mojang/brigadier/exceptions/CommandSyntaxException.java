// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package com.mojang.brigadier.exceptions;

/** A parse or execution error of a command, with the input and the cursor where it happened. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return super.getMessage();
        }
        int at = Math.min(input.length(), cursor);
        String before = input.substring(Math.max(0, at - CONTEXT_AMOUNT), at);
        return super.getMessage() + " at position " + cursor + ": " + (at > CONTEXT_AMOUNT ? "..." : "") + before + "<--[HERE]";
    }
}
