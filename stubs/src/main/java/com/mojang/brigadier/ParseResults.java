// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A parsed command line: the context and command to run, or the error that stopped the parse. */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final Command<S> command;
    private final CommandSyntaxException exception;

    public ParseResults(CommandContext<S> context, Command<S> command, CommandSyntaxException exception) {
        this.context = context;
        this.command = command;
        this.exception = exception;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Null when the line parsed to a runnable command. */
    public CommandSyntaxException getException() {
        return exception;
    }
}
