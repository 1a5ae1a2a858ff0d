// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds a command tree and runs lines against it. Words are separated by single spaces; at each
 * node a literal child naming the next word wins, otherwise the argument children are tried in
 * order. Nodes whose requirement fails for the source are invisible.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node stored under this name in the root, so when a node of that name was
        // already registered and this one was merged into it, the earlier node comes back.
        // Brigadier instead returns the newly built node.
        return root.getChild(node.getName());
    }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        CommandSyntaxException error = null;
        while (error == null && reader.canRead()) {
            if (node != root) {
                reader.skip(); // the space that ended the previous word (checked when it was read)
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            String word = reader.peekWord();
            CommandNode<S> literal = node.getChild(word);
            if (literal != null && literal.getType() == null && literal.canUse(source)) {
                reader.setCursor(start + word.length());
                next = literal;
            } else {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.getType() == null || !child.canUse(source)) {
                        continue;
                    }
                    reader.setCursor(start);
                    try {
                        Object value = child.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                        }
                        arguments.put(child.getName(), value);
                        next = child;
                        break;
                    } catch (CommandSyntaxException exception) {
                        if (failure == null) {
                            failure = exception;
                        }
                    }
                }
            }
            if (next == null) {
                reader.setCursor(start);
                error = failure != null ? failure
                        : new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command", input, start);
            }
            node = next == null ? node : next;
        }
        if (error == null && node.getCommand() == null) {
            error = new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
        }
        return new ParseResults<>(new CommandContext<>(source, arguments), error == null ? node.getCommand() : null, error);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getException() != null) {
            throw parse.getException();
        }
        // Only the single command is run. Brigadier's execute also follows redirects and forks and
        // reports results to a result consumer, which this stub does not.
        return parse.getCommand().run(parse.getContext());
    }
}
