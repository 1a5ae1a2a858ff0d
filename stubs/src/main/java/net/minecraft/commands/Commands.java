// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Commands {
    private Commands() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * Runs one command line (a leading / is dropped) on the first of the dispatchers that parses it,
     * in the order given (server, then client). A line none parses gets the first dispatcher's parse
     * error; an error thrown while running goes to the source as a failure. Returns the command's
     * result, 0 on any failure.
     */
    public static int perform(CommandSourceStack source, String line, List<CommandDispatcher<CommandSourceStack>> dispatchers) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        ParseResults<CommandSourceStack> first = null;
        try {
            for (CommandDispatcher<CommandSourceStack> dispatcher : dispatchers) {
                ParseResults<CommandSourceStack> parse = dispatcher.parse(command, source);
                if (parse.getException() == null) {
                    return dispatcher.execute(parse);
                }
                if (first == null) {
                    first = parse;
                }
            }
            if (first != null) {
                throw first.getException();
            }
            throw new CommandSyntaxException("Unknown or incomplete command", command, 0);
        } catch (CommandSyntaxException exception) {
            source.m_81352_(Component.m_237113_(exception.getMessage()));
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + exception));
        }
        return 0;
    }
}
